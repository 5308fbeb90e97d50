/*
 * Tests the chat's pure message rules on the JVM, without Robolectric. group sorts the messages by
 * time and drops nulls. It inserts a day header string wherever the date in the given zone
 * changes, and sets isShownName on the first message of each run from one sender. unreadIds and
 * applyStatuses pick the client's unread messages and mark them read from the server's answer.
 */
package chat

import com.norneno.data.dto.chat.ChatUser
import com.norneno.data.dto.chat.Message
import com.norneno.data.dto.chat.MessageStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The chat's rules: messages by the day of the city, the sender's name once a run, read statuses. */
class ChatMessagesTest {

    /**
     * Saratov is UTC+4, which moves late UTC evenings to the next day.
     */
    private val saratov = TimeZone.getTimeZone("Europe/Saratov")

    /**
     * The message text is "m" plus the id, and the date comes from an ISO UTC instant.
     */
    private fun message(id: Int, utc: String, from: ChatUser, status: MessageStatus? = null) =
        Message(id, Date.from(java.time.Instant.parse(utc)), from, "m$id", status)

    /**
     * A message renders as its id, with "+" when its name is shown. A day header stays as it is.
     */
    private fun rows(items: List<Any>) = items.map { if (it is Message) "${it.id}${if (it.isShownName) "+" else ""}" else it }

    @Test
    fun messagesAreOrderedAndGroupedByTheCityDayWithTheNameOnceARun() {
        // The US locale gives English month names in the headers. The default is set for the whole
        // JVM.
        Locale.setDefault(Locale.US)
        // 21:30 UTC is already the next day in Saratov (UTC+4)
        val messages = listOf(
            message(4, "2024-05-01T21:30:00Z", ChatUser.CLIENT),
            message(1, "2024-05-01T08:00:00Z", ChatUser.CLIENT),
            null,
            message(3, "2024-05-01T09:00:00Z", ChatUser.OPERATOR),
            message(2, "2024-05-01T08:01:00Z", ChatUser.CLIENT),
            message(5, "2024-05-01T22:00:00Z", ChatUser.CLIENT),
        )
        val items = ChatMessages.group(messages, saratov)
        // 1 and 2 are one client run, and 3 starts the operator's run. 4 falls at 01:30 on 2 May
        // in Saratov, so a new header comes first and the sender changes again. 5 continues 4's
        // run.
        assertEquals(listOf("1 May 2024", "1+", "2", "3+", "2 May 2024", "4+", "5"), rows(items))
        // the rows are copies: the server's messages keep their own flag
        assertTrue(messages.filterNotNull().all { it.isShownName })
    }

    @Test
    fun onlyTheClientsUnreadMessagesAreAskedAndOnlyTrueMarksThemRead() {
        val delivered = message(1, "2024-05-01T08:00:00Z", ChatUser.CLIENT, MessageStatus.DELIVERED)
        val pending = message(2, "2024-05-01T08:01:00Z", ChatUser.CLIENT)
        val read = message(3, "2024-05-01T08:02:00Z", ChatUser.CLIENT, MessageStatus.READED)
        val operator = message(4, "2024-05-01T08:03:00Z", ChatUser.OPERATOR)
        val messages = listOf(delivered, pending, read, operator)
        // 1 is delivered and 2 has no status, so both are unread. 3 is already read, and 4 is not
        // the client's.
        assertEquals(listOf(1, 2), ChatMessages.unreadIds(messages))

        // The result is true when at least one status changed. "2" to false leaves message 2
        // untouched.
        assertTrue(ChatMessages.applyStatuses(messages, mapOf("1" to true, "2" to false, "3" to true)))
        // Only the client messages are compared, because the operator's was never part of the map.
        assertEquals(listOf(MessageStatus.READED, null, MessageStatus.READED), messages.take(3).map { it.status })
        // Message 1 is already read, so nothing changes and the result is false, as it is for a
        // null map.
        assertFalse(ChatMessages.applyStatuses(messages, mapOf("1" to true)))
        assertFalse(ChatMessages.applyStatuses(messages, null))
    }
}
