package chat

import com.norneno.data.dto.chat.ChatUser
import com.norneno.data.dto.chat.Message
import com.norneno.data.dto.chat.MessageStatus
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Правила ленты чата: сообщения по дням, новые внизу; статусы сообщений клиента.
 */
object ChatMessages {

    /**
     * Строки ленты: дата (String) перед первым сообщением дня, затем копии сообщений (Message) по времени;
     * имя отправителя - у первого из его сообщений подряд за день.
     */
    fun group(messages: List<Message?>, timeZone: TimeZone): List<Any> {
        val dayFormat = SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).apply { this.timeZone = timeZone }
        val items = ArrayList<Any>()
        var lastDay: String? = null
        var lastFrom: ChatUser? = null
        for (message in messages.filterNotNull().sortedWith(compareBy({ it.date }, { it.id }))) {
            val day = dayFormat.format(message.date)
            if (day != lastDay) {
                items.add(day)
                lastDay = day
                lastFrom = null
            }
            items.add(message.duplicate().apply { isShownName = message.from != lastFrom })
            lastFrom = message.from
        }
        return items
    }

    /**
     * Id сообщений клиента, ещё не прочитанных оператором.
     */
    fun unreadIds(messages: List<Message?>): List<Int> =
        messages.filterNotNull().filter { it.from == ChatUser.CLIENT && it.status != MessageStatus.READED }.map { it.id }

    /**
     * Отмечает прочитанными сообщения, о которых сервер ответил true; возвращает, изменилось ли что-то.
     */
    fun applyStatuses(messages: List<Message?>, statuses: Map<String, Boolean>?): Boolean {
        var changed = false
        for (message in messages.filterNotNull()) {
            if (statuses?.get(message.id.toString()) == true && message.status != MessageStatus.READED) {
                message.setReadedStatus()
                changed = true
            }
        }
        return changed
    }
}
