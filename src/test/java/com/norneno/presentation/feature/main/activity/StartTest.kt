/*
 * Drives MainActivity through its first screens under Robolectric, with ServerRule behind it and
 * UiDriver tapping, typing and waiting on the shown texts. launch builds and starts the activity.
 * launchInCity also accepts the privacy dialog, picks a city and waits for the menu. To check what
 * persists, tests destroy one controller and launch another. Server state or settings are changed
 * before a launch so the app reads them on start, and server.requests records the calls made.
 */
package com.norneno.presentation.feature.main.activity

import about.AboutFragment
import android.content.Intent
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import menu.MenuFragment
import m1.AppModeHolder
import m1.SessionHolder
import orderhistory.OrderHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import storage.PrivacyPolicy
import stubs.host.UiDriver
import stubs.server.Release
import stubs.host.ServerRule

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val serverRule = ServerRule()
    /**
     * A getter, so each use reads the rule's current server.
     */
    private val server get() = serverRule.server

    private fun launch(): Pair<ActivityController<MainActivity>, UiDriver> {
        // setup() runs the activity through create, start, resume and visible before the test
        // touches it.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller to UiDriver { controller.get() }
    }

    /** First run: the city list, then the chosen city's menu route. */
    private fun launchInCity(city: String): Pair<ActivityController<MainActivity>, UiDriver> {
        val (controller, ui) = launch()
        // The privacy dialog comes before the city list, so it is accepted first.
        ui.tap("Accept")
        assertTrue(ui.waitUntil { ui.findText(city) != null })
        ui.tap(city)
        assertTrue(ui.waitUntil { controller.get().currentFragment is MenuFragment })
        return controller to ui
    }

    @Test
    fun firstRunShowsServerCitiesAndKeepsTheChosenOne() {
        val (first, ui) = launch()
        ui.tap("Accept")
        assertTrue(ui.waitUntil { ui.findText("Энгельс") != null })
        assertTrue(ui.visibleTexts().containsAll(listOf("Россия", "Саратов", "Энгельс")))
        assertTrue(server.requests.contains("GET /api/locations"))

        ui.tap("Search")
        // Opening the search shows no "Change location" text.
        assertTrue(ui.findText("Change location") == null)
        ui.type("Search", "энг")
        // The query "энг" filters Саратов out while Энгельс stays listed.
        assertTrue(ui.waitUntil { ui.findText("Саратов") == null })
        ui.tap("Энгельс")
        assertTrue(ui.waitUntil { first.get().currentFragment is MenuFragment })
        assertEquals(MenuTypeItem.MENU, first.get().mainView.currentType)

        first.pause().stop().destroy()
        val (second, secondUi) = launch()
        assertTrue(secondUi.waitUntil { second.get().currentFragment is MenuFragment })
        // The second launch goes straight to the menu, and the city chosen before is still
        // current.
        assertEquals("Энгельс", AppModeHolder.currentCity?.name)
    }

    @Test
    fun updateDialogShowsWhenTheServerHasANewerVersion() {
        // The newer release is added before the launch, so the version request made on start sees
        // it.
        server.state.releases.add(Release(2, "2.0"))
        val (_, ui) = launchInCity("Саратов")
        assertTrue(ui.waitUntil { ui.findText("A new version 2.0 of the app is available") != null })
        assertTrue(server.requests.contains("GET /api/app/version"))
    }

    @Test
    fun privacyDialogShowsUntilAccepted() {
        val (first, ui) = launch()
        assertTrue(ui.waitUntil { ui.findText("Privacy policy") != null })
        ui.tap("Accept")
        assertTrue(ui.waitUntil { ui.findText("Privacy policy") == null })
        assertTrue(PrivacyPolicy.isAccepted())

        first.pause().stop().destroy()
        val (_, secondUi) = launch()
        // settle gives the relaunch time to show any dialog before absence is asserted.
        secondUi.settle()
        assertFalse(secondUi.visibleTexts().contains("Privacy policy"))
    }

    @Test
    fun bottomBarMovesBetweenRoutes() {
        val (controller, ui) = launchInCity("Саратов")
        assertTrue(ui.waitUntil { ui.findText("My orders") != null })
        ui.tap("My orders")
        assertTrue(ui.waitUntil { controller.get().currentFragment is OrderHistoryFragment })
        assertEquals(MenuTypeItem.ORDER_HISTORY, controller.get().mainView.currentType)
        // With the default bottom bar, the side drawer can't be opened. The side_menu test below
        // expects the opposite.
        assertFalse(controller.get().mainView.canOpenDrawer(GravityCompat.START))
        // back from the home screen, a new session still restarts the activity
        controller.pause().stop().restart().start().resume()
        SessionHolder.reloadAll()
        assertNotNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun sideMenuMovesBetweenRoutesAndPhoneDialsTheBranch() {
        // The theme template is changed before launching, so the app starts with the side menu.
        server.settings.getAsJsonObject("theme").addProperty("template", "side_menu")
        val (controller, ui) = launchInCity("Энгельс")
        assertTrue(controller.get().mainView.canOpenDrawer(GravityCompat.START))
        controller.get().mainView.openDrawer(GravityCompat.START, false)
        val drawerList = controller.get().findViewById<RecyclerView>(R.id.recycler_view_left_drawer)
        // RecyclerView binds only the rows on screen, so each try scrolls to the last item before
        // looking for "About us".
        assertTrue(ui.waitUntil { drawerList.scrollToPosition(drawerList.adapter!!.itemCount - 1); ui.findText("About us") != null })
        ui.tap("About us")
        assertTrue(ui.waitUntil { controller.get().currentFragment is AboutFragment })

        controller.get().mainView.openDrawer(GravityCompat.START, false)
        ui.tap("Call us")
        // The dial intent is started on the application, so its shadow holds it.
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + AppModeHolder.getCurrentBranch()?.phone, dial.dataString)
    }
}
