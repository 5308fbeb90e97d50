/*
 * Drives the home-screen order widget under Robolectric: a signed-in session sends an order to the
 * rule's server, and the test moves that order through its statuses on the server, delivering a
 * status push after each move. The widget is created through the shadow AppWidgetManager and
 * re-read with getViewFor on every check, so each assertion sees the views the widget last
 * applied. The expected sequence is Cooking with a running timer, then On the way, then the empty
 * view once the order is done.
 */
package orderhistory

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import e1.ApplicationHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.ServerRule
import stubs.host.UiDriver
import stubs.host.deliverPush
import stubs.server.moveOrder
import menu.startInSaratov

/** The home-screen widget: the last active order's status and time left, redrawn when a push says its status changed. */
@RunWith(RobolectricTestRunner::class)
class TimeOrderAppWidgetTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    @Test
    fun theWidgetShowsTheActiveOrderAndFollowsItsStatus() {
        val (_, ui) = startInSaratov()
        // Written before sendOrder so the order belongs to a signed-in session; commit() writes it
        // at once rather than in the background.
        ApplicationHolder.getInstance().dataPreferences().edit().putString("token", "token-anna").commit()
        val order = sendOrder(server, "cash", 41, "Филадельфия", 2)
        server.moveOrder(order, "in_kitchen")

        val widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
        val id = widgets.createWidget(TimeOrderAppWidget::class.java, R.layout.widget_order_2x1)
        // Fetches the widget's current view on every call, since each push can replace it.
        fun text(view: Int) = widgets.getViewFor(id).findViewById<TextView>(view).text.toString()
        assertTrue(ui.waitUntil { text(R.id.widget_time_order_status) == "Cooking" })
        // The timer must read as under an hour in hours, minutes and seconds, e.g. 00:42:07. The
        // message argument shows the actual text on failure.
        assertTrue(text(R.id.widget_time_order_timer), Regex("00:[0-5]\\d:\\d\\d").matches(text(R.id.widget_time_order_timer)))

        server.moveOrder(order, "in_transit")
        // The server is moved first, so the refresh that this push triggers finds the new status.
        deliverPush(mapOf("action" to "change_status_order", "title" to "Заказ", "message" to "Курьер в пути"))
        assertTrue(ui.waitUntil { text(R.id.widget_time_order_status) == "On the way" })

        server.moveOrder(order, "in_done")
        deliverPush(mapOf("action" to "change_status_order", "title" to "Заказ", "message" to "Доставлен"))
        assertTrue(ui.waitUntil { widgets.getViewFor(id).findViewById<View>(R.id.widget_time_order_empty).visibility == View.VISIBLE })
        // When the order is done, the content is hidden as well as the empty view being shown.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById<View>(R.id.widget_time_order_content_container).visibility)
    }
}
