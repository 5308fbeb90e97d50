/*
 * Follows a signed-in client through the chat under Robolectric. The test writes a token, then
 * calls the push service's status parser, which returns where the app stands and, with another
 * screen open, shows a dialog. It then checks the message list's order, times and status icons,
 * opens a link, sends a message and sees it read. message finds the MessageView around a text, and
 * statusOf reads that view's shown status icon.
 */
package chat

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.AppFragmentStatus
import com.norneno.data.ws.services.NorneNoPushService
import com.norneno.presentation.feature.chat.view.MessageView
import e1.ApplicationHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.host.ServerRule
import stubs.host.UiDriver
import menu.startInSaratov

/** The chat as a signed-in client meets it: opened from the new-message dialog, the server's messages, one sent and read. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    /**
     * Walks up from the view showing the text to the nearest MessageView, and throws if the text
     * is not on screen.
     */
    private fun message(ui: UiDriver, text: String): MessageView =
        generateSequence(ui.findText(text)) { it.parent as? View }.filterIsInstance<MessageView>().first()

    /**
     * Searches depth first and returns the content description of the first shown ImageView. A
     * hidden icon gives null, so the search moves on, and a message without a shown icon gives
     * null.
     */
    private fun statusOf(view: View): String? = when (view) {
        is ImageView -> view.contentDescription?.toString()?.takeIf { view.isShown }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { statusOf(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theNewMessageDialogOpensTheChatWhereAMessageIsSentAndRead() {
        val (controller, ui) = startInSaratov()
        val activity = controller.get()
        // The token is written before the push, so the chat it opens belongs to a signed-in
        // client.
        ApplicationHolder.getInstance().dataPreferences().edit().putString("token", "token-anna").commit()

        // a chat push while another screen is open asks first; "No" stays, "Yes" opens the chat
        val parser = NorneNoPushService.statusParser()
        assertEquals(AppFragmentStatus.ANOTHER, parser.parseStatus("Ваш торт готов"))
        // idle lets the dialog appear before it is looked for.
        ui.idle()
        assertNotNull(ui.findText("Ваш торт готов"))
        ui.tap("No")
        assertNull(ui.findText("Ваш торт готов"))
        // After "No", the next push asks again.
        assertEquals(AppFragmentStatus.ANOTHER, parser.parseStatus("Ваш торт готов"))
        ui.idle()
        ui.tap("Yes")
        assertTrue(ui.waitUntil { ui.findText("Спасибо, заказала!") != null })
        assertTrue(activity.currentFragment is ChatFragment)
        assertNotNull(ui.findText("NorneNo на Кирова"))

        // the server's messages by day, the newest at the bottom, with their times and statuses
        val order = listOf("1 May 2024", "Здравствуйте! Можно заказать торт к субботе?", "Добрый день! Да, торты на заказ здесь: norneno.ru/cakes",
            "2 May 2024", "Спасибо, заказала!")
        val bottom = ui.visibleTexts().filter { it in order }
        // The list opens at the bottom, so the visible part must be the end of the sequence.
        assertEquals(order.takeLast(bottom.size), bottom)
        assertNotNull(ui.findText("09:30"))
        assertEquals("Delivered", statusOf(message(ui, "Спасибо, заказала!")))
        activity.findViewById<RecyclerView>(R.id.chat_recycler).scrollToPosition(0)
        ui.idle()
        val top = ui.visibleTexts().filter { it in order }
        // Scrolled to the top, the visible part must be the start of the sequence.
        assertEquals(order.take(top.size), top)
        assertTrue(ui.visibleTexts().containsAll(listOf("12:00", "12:05", "Operator")))
        assertEquals("Read", statusOf(message(ui, "Здравствуйте! Можно заказать торт к субботе?")))
        // The operator's message shows no status icon.
        assertNull(statusOf(message(ui, "Добрый день! Да, торты на заказ здесь: norneno.ru/cakes")))

        // a link in a message opens outside the app
        val link = message(ui, "Добрый день! Да, торты на заказ здесь: norneno.ru/cakes").findViewById<TextView>(R.id.message_text)
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        assertEquals("http://norneno.ru/cakes", shadowOf(activity).nextStartedActivity.dataString)

        // with the chat open a chat push asks nothing
        assertEquals(AppFragmentStatus.CHAT_FRAGMENT, parser.parseStatus("Ещё сообщение"))
        ui.idle()
        assertNull(ui.findText("Ещё сообщение"))

        // an empty message is not sent; a message is sent, shown delivered, and read once the operator answers
        ui.tap("Send")
        ui.type("Message", "А доставка в субботу есть?")
        ui.tap("Send")
        assertTrue(ui.waitUntil { ui.findText("А доставка в субботу есть?") != null && ui.findText("Message") != null })
        assertEquals(1, server.receivedRequests.count { it.method == "POST" && it.path == "/api/chat" })
        assertEquals("Delivered", statusOf(message(ui, "А доставка в субботу есть?")))
        // An operator answer is added on the server while the chat is open.
        server.chats.add("1001", false, "Да, до 23:00")
        assertTrue(ui.waitUntil { statusOf(message(ui, "А доставка в субботу есть?")) == "Read" })
        // The operator's answer also marks the earlier client message as read.
        assertEquals("Read", statusOf(message(ui, "Спасибо, заказала!")))
        assertTrue(server.receivedRequests.any { it.path == "/api/chat/statuses" && it.body.contains("messages_ids") })

        // in the background the app is not open
        controller.pause()
        assertEquals(AppFragmentStatus.NOT_OPEN, parser.parseStatus("Ещё сообщение"))
    }
}
