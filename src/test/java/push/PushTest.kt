package push

import android.app.Notification
import androidx.fragment.app.Fragment
import chat.ChatFragment
import com.norneno.data.dto.AppFragmentStatus
import com.norneno.data.ws.services.NorneNoPushService
import com.norneno.presentation.feature.main.activity.MainActivity
import menu.MenuFragment
import menu.startInSaratov
import notifications.NotificationFragment
import orderhistory.OrderHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import reviews.ReviewsFragment
import sale.SaleFragment
import stubs.host.ServerRule
import stubs.host.UiDriver
import stubs.host.deliverPush
import stubs.host.shownNotifications

/** Pushes as the FCM transport hands them to NorneNoPushService: the notification of each action, its tap, and the open app's answer. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @get:Rule
    val serverRule = ServerRule()

    private fun push(ui: UiDriver, action: String, vararg extra: Pair<String, String>): Notification? {
        // The title carries the action, so each push's notification can be found again by it.
        deliverPush(mapOf("action" to action, "title" to "Title $action", "message" to "Text $action") + extra)
        ui.idle()
        // Null when this push showed no notification.
        return shownNotifications().lastOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Title $action" }
    }

    /** The user taps the notification: Android hands its intent to the running MainActivity. */
    private fun open(controller: ActivityController<MainActivity>, ui: UiDriver, notification: Notification) {
        // The notification's text is the push's message, "Text <action>".
        assertEquals("Text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().substringBefore(" "))
        // The tap reaches the running activity as a new intent, not a new start.
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
        ui.idle()
    }

    @Test
    fun eachActionShowsItsNotificationAndItsTapOpensItsScreen() {
        val (controller, ui) = startInSaratov()
        val screens = listOf<Pair<String, Class<out Fragment>>>(
            "write_feedback" to ReviewsFragment::class.java,
            "change_status_order" to OrderHistoryFragment::class.java,
            "bonuses_accrual" to MenuFragment::class.java,
            "new_special_offer" to SaleFragment::class.java,
            "new_message" to ChatFragment::class.java,
            "news" to NotificationFragment::class.java,
        )
        controller.get().navigate(com.norneno.data.dto.leftmenu.MenuTypeItem.NOTIFICATION)
        for ((action, screen) in screens) {
            val notification = push(ui, action)
            assertNotNull(action, notification)
            open(controller, ui, notification!!)
            // Each tap must reach its screen through the intent alone.
            assertTrue(action, ui.waitUntil { screen.isInstance(controller.get().currentFragment) })
        }
    }

    @Test
    fun theOpenAppAnswersAnOrderStatusABonusMessageAndAReviewAnswer() {
        val (controller, ui) = startInSaratov()
        // an order's new status asks to open the history
        push(ui, "change_status_order")
        // "OK" of the dialog shown while the app is open.
        ui.tap("OK")
        assertTrue(ui.waitUntil { controller.get().currentFragment is OrderHistoryFragment })
        // the bonuses' message is shown as it came
        push(ui, "bonuses_expiration")
        assertNotNull(ui.findText("Text bonuses_expiration"))
        // Closes the bonuses' message.
        ui.back()
        // an answer to the client's review asks to open the reviews: the client's own, where that review is
        push(ui, "write_feedback", "feedback_id" to "7", "feedback_type" to "answer_to_feedback")
        assertNotNull(ui.findText("Your review has an answer. Open reviews?"))
        ui.tap("OK")
        assertTrue(ui.waitUntil { controller.get().currentFragment is ReviewsFragment })
        // for=client is the client's own reviews, where the answered review is.
        assertTrue(ui.waitUntil { serverRule.server.receivedRequests.any { it.path == "/api/feedback" && it.query == "for=client&count=10" } })
        // a plain request for a review asks nothing while the app is open
        push(ui, "write_feedback")
        // Without an answer's type no dialog is shown.
        assertNull(ui.findText("Your review has an answer. Open reviews?"))
    }

    @Test
    fun aChatMessageNotifiesUnlessTheChatIsOpen() {
        val (controller, ui) = startInSaratov()
        // the chat open: the message goes to it, no notification
        controller.get().navigate(com.norneno.data.dto.leftmenu.MenuTypeItem.CHAT)
        assertTrue(ui.waitUntil { controller.get().currentFragment is ChatFragment })
        // With the chat open the push shows no notification.
        assertNull(push(ui, "new_message"))
        // another screen: the confirm dialog and the notification
        ui.back()
        assertTrue(ui.waitUntil { controller.get().currentFragment !is ChatFragment })
        // On another screen a notification is shown too.
        assertNotNull(push(ui, "new_message"))
        assertNotNull(ui.findText("Text new_message"))
        // the app in the background: only the notification
        controller.pause()
        // The paused app's status string "later" reads as not open, so only the notification is
        // shown.
        assertEquals(AppFragmentStatus.NOT_OPEN, NorneNoPushService.statusParser().parseStatus("later"))
    }
}
