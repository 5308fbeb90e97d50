/*
 * Robolectric tests of the About screen opened from the side menu. openAbout sets the side-menu
 * template in the server settings, starts MainActivity, accepts, picks a city, waits for the
 * branch request and the Pickup tab, runs an optional step, then opens About from the drawer. The
 * tests check the texts shown, the dialer and map intents, the map's markers and camera,
 * pull-to-refresh, the schedule in pickup mode, and how ScheduleView formats single rows.
 */
package about

import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.view.descendants
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.presentation.feature.about.view.ScheduleView
import com.norneno.presentation.feature.main.activity.MainActivity
import geo.MapViewImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.ServerRule
import stubs.host.UiDriver

/** "About us" from the side menu: the branch's phone, the city's pickup points on a list and a map, the schedule, the company. */
@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    private lateinit var activity: MainActivity
    private lateinit var ui: UiDriver

    private fun openAbout(city: String, inMenu: () -> Unit = {}) {
        // Set before the activity is built, so the app loads the template with the settings.
        server.settings.getAsJsonObject("theme").addProperty("template", "side_menu")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // The driver reads the activity through a lambda, so it always sees the controller's
        // current one.
        ui = UiDriver { controller.get() }
        assertTrue(ui.waitUntil { ui.findText("Accept") != null })
        ui.tap("Accept")
        assertTrue(ui.waitUntil { ui.findText(city) != null })
        ui.tap(city)
        assertTrue(ui.waitUntil { server.requests.contains("GET /api/branch") && ui.findText("Pickup") != null })
        // Runs on the main screen before the drawer opens, for example to switch to pickup and
        // choose a point.
        inMenu()
        activity.mainView.openDrawer(GravityCompat.START, false)
        val drawerList = activity.findViewById<RecyclerView>(R.id.recycler_view_left_drawer)
        // The drawer list may not lay out its last rows, so each poll scrolls to the end until
        // "About us" appears.
        assertTrue(ui.waitUntil { drawerList.scrollToPosition(drawerList.adapter!!.itemCount - 1); ui.findText("About us") != null })
        ui.tap("About us")
        assertTrue(ui.waitUntil { ui.findText("Opening hours") != null })
    }

    private fun map(): MapViewImpl = activity.findViewById<FrameLayout>(R.id.geolocationMapView).getChildAt(0) as MapViewImpl

    /**
     * Reading nextStartedActivity removes it, so consecutive calls return consecutive intents.
     */
    private fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The text shown next to [label] in the schedule. */
    private fun scheduleOf(label: String): String = ui.visibleTexts().let { it[it.indexOf(label) + 1] }

    @Test
    fun aboutShowsThePhonePickupPointsScheduleAndCompanyText() {
        openAbout("Саратов")
        // These are the branch phone, the pickup points header, a point's name and its address.
        assertTrue(ui.visibleTexts().containsAll(listOf("+78452303011", "Pickup points", "NorneNo на Кирова", "улица Орджоникидзе, 15")))
        assertEquals("10:00 - 23:00", scheduleOf("Monday"))
        val company = activity.findViewById<ViewGroup>(R.id.about_group).descendants.filterIsInstance<WebView>().single()
        // The company HTML is read from the WebView's Robolectric shadow; the check covers both
        // its text colour and its content.
        val html = shadowOf(company).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("color: #212121") && html.contains("NorneNo — сеть ресторанов"))

        ui.tap("+78452303011")
        // Tapping the phone starts a dial intent with a tel: URI.
        assertEquals("tel:+78452303011", nextStarted().dataString)

        // the map: both pickup points, the camera between them; a tapped point takes the camera and opens the route
        assertEquals(2, map().markers.size)
        // With two markers the camera sits halfway: its latitude is the mean of both points'
        // latitudes.
        assertEquals((51.5333 + 51.487) / 2, map().camera!!.latitude, 1e-4)
        ui.tap("NorneNo в Заводском")
        assertEquals(51.487, map().camera!!.latitude, 1e-4)
        assertEquals("NorneNo в Заводском", map().markerTitle)
        // The tapped point also starts a route intent.
        val route = nextStarted()
        assertEquals(Intent.ACTION_VIEW, route.action)
        // A geo: URI with the tapped point's coordinates and a label in parentheses.
        assertTrue(route.dataString!!.matches(Regex("""geo:0,0\?q=51\.48\d+,46\.10\d+\(.+\)""")))

        // Counted before the refresh, so the wait detects a new request.
        val requests = server.requests.count { it == "GET /api/about" }
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.about_view_refresh)
        ui.refresh()
        assertTrue(ui.waitUntil { server.requests.count { it == "GET /api/about" } > requests && !refresh.isRefreshing })
        // After the refresh the content is replaced, not appended: there is still only one
        // schedule header.
        assertEquals(1, ui.visibleTexts().count { it == "Opening hours" })
    }

    @Test
    fun forPickupTheMapIsHiddenAndTheScheduleIsThePickupPoints() {
        // Switches to pickup and picks a point before About opens, so the screen shows that point.
        openAbout("Энгельс") {
            ui.tap("Pickup")
            ui.tap("NorneNo Энгельс")
        }
        // In pickup mode the map is hidden and the schedule comes from the chosen point.
        assertFalse(activity.findViewById<View>(R.id.aboutMap).isShown)
        assertEquals("10:00 - 22:00", scheduleOf("Saturday"))
        assertEquals("Day off", scheduleOf("Sunday"))
    }

    @Test
    fun scheduleRowNamesTheWeekDayAndShowsDaysOffAndAroundTheClock() {
        // The app theme is applied so the layout's theme attributes resolve when inflated outside
        // an activity.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        fun row(index: Int, period: String): List<String> {
            val view = LayoutInflater.from(context).inflate(R.layout.about_schedule, null) as ScheduleView
            view.bindDay(index, TimePeriod(period))
            return listOf(R.id.about_week_day, R.id.about_work_time).map { view.findViewById<TextView>(it).text.toString() }
        }
        // Index 0 gives Monday and 6 gives Sunday; "-" shows Day off, and "00:00 - 23:59" shows
        // Around the clock.
        assertEquals(listOf("Monday", "11:00 - 22:00"), row(0, "11:00 - 22:00"))
        assertEquals(listOf("Sunday", "Day off"), row(6, "-"))
        assertEquals(listOf("Wednesday", "Around the clock"), row(2, "00:00 - 23:59"))
    }
}
