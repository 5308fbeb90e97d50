/*
 * Opens notifications from the side menu as a signed-in client. It checks the order of messages,
 * the date line, a message without a title, and pull-to-refresh bringing a new message. The
 * side_menu template is set on the server before startInSaratov, so the settings fetched at start
 * give the app a drawer. The token is written after the city is chosen because choosing it clears
 * the session.
 */
package notifications

import android.view.View
import androidx.core.view.GravityCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.feature.notification.view.NotificationItemView
import e1.ApplicationHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.ServerRule
import menu.startInSaratov

/** The signed-in client's notifications, kept by the stand-in server, from the side menu. */
@RunWith(RobolectricTestRunner::class)
class NotificationFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    @Test
    fun theClientsNotificationsShowNewestFirstAndRefreshBringsNewOnes() {
        server.settings.getAsJsonObject("theme").addProperty("template", "side_menu")
        val (controller, ui) = startInSaratov()
        val activity = controller.get()
        // signed in (choosing the city cleared any earlier session)
        ApplicationHolder.getInstance().dataPreferences().edit().putString("token", "token-anna").commit()
        // A message without a title, added before the screen opens; the other messages come with
        // the server's state.
        server.state.addMessage("1001", null, "Ваш заказ доставлен")

        activity.mainView.openDrawer(GravityCompat.START, false)
        ui.tap("Notifications")
        assertTrue(ui.waitUntil { activity.currentFragment is NotificationFragment && ui.findText("Добро пожаловать") != null })
        // The messages request carries the token written above.
        assertTrue(server.receivedRequests.any { it.path == "/api/messages" && it.headers["X-Client-Token"] == "token-anna" })
        val texts = ui.visibleTexts()
        assertTrue(texts.contains("Вам начислено 250 бонусов за регистрацию"))
        // One line shows the date as day.month.year followed by the time.
        assertTrue(texts.any { it.startsWith("01.05.2024 ") })
        // Newest first: the message added in this test comes before the earlier greeting.
        assertTrue(texts.indexOf("Ваш заказ доставлен") < texts.indexOf("Добро пожаловать"))
        // a message without a title is shown as the title, its text line hidden
        val untitled = generateSequence(ui.findText("Ваш заказ доставлен")) { it.parent as? View }.filterIsInstance<NotificationItemView>().first()
        assertFalse(untitled.findViewById<View>(R.id.item_notification_text).isShown)

        server.state.addMessage("1001", "Скидка", "Сегодня −10% на роллы")
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.page_list_refresh)
        ui.refresh()
        assertTrue(ui.waitUntil { ui.findText("Сегодня −10% на роллы") != null && !refresh.isRefreshing })
        // After the refresh, the new message's title is followed by its text, which is shown
        // because the message has a title.
        assertEquals(listOf("Скидка", "Сегодня −10% на роллы"), ui.visibleTexts().dropWhile { it != "Скидка" }.take(2))
    }
}
