/*
 * Opens the developer settings screen after the app starts in Саратов, switches the theme template
 * to the side menu and the items to one column, then presses Apply. Apply writes the settings and
 * starts a new activity. The test captures that intent, tears down the old activity and builds a
 * fresh MainActivity from the intent. The last checks therefore read what a restart reads, not the
 * screen that was changed.
 */
package developer

import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import i2.gridSpanCount
import menu.startInSaratov
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.AppSettings
import stubs.host.ServerRule
import stubs.host.UiDriver

/** Developer settings replace the server's theme settings where the app reads them, after the restart that applies them. */
@RunWith(RobolectricTestRunner::class)
class DeveloperSettingsFragmentTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun theSideMenuTemplateAndOneColumnTakeEffectAfterApply() {
        val (controller, ui) = startInSaratov()
        controller.get().openScreen(MenuTypeItem.DEVELOPER_SETTINGS, false, true)
        assertTrue(ui.waitUntil { controller.get().currentFragment is DeveloperSettingsFragment })
        assertNotNull(ui.findText("Developer: template bottom menu"))
        // The grid starts at two columns, so finding one column after the restart shows that Apply
        // made the change.
        assertEquals(2, controller.get().gridSpanCount())

        ui.tap("Developer: template")
        ui.tap("Developer: template side menu")
        ui.tap("Developer: items in two columns")
        // Clears activities started earlier, so the intent read after Apply is the one Apply
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        ui.tap("Apply")

        assertFalse(AppSettings.isMenuEnabled)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The old activity is destroyed before the new one is built from the captured intent, as
        // in a real restart.
        controller.pause().stop().destroy()
        val restarted = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val restartedUi = UiDriver { restarted.get() }
        // the app comes back on this screen, with the side menu instead of the bottom bar
        assertTrue(restartedUi.waitUntil { restartedUi.findText("Developer: template side menu") != null })
        assertNull(restartedUi.findText("More"))
        assertEquals(1, restarted.get().gridSpanCount())
        // Applying developer settings leaves the server address pointing at the test server.
        assertEquals(serverRule.server.baseUrl, AppSettings.serverUrl())
    }
}
