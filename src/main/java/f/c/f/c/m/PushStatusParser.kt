package f.c.f.c.m

import com.norneno.data.dto.AppFragmentStatus
import com.norneno.data.dto.push.FeedbackType
import navigation.PushHandler

/**
 * Спрашивает видимый интерфейс, открыт ли чат, чтобы решить, показывать ли уведомление о сообщении.
 */
class PushStatusParser {

    private var callback: PushHandler.Callback? = null

    fun setCallback(callback: PushHandler.Callback?) {
        this.callback = callback
    }

    fun parseStatus(message: String?): AppFragmentStatus = callback?.onChatMessage(message) ?: AppFragmentStatus.NOT_OPEN

    /** Отзыв из push-сообщения (его id и тип, по умолчанию просьба написать отзыв) передаётся видимому интерфейсу. */
    fun parseFeedback(id: String?, type: String?) {
        callback?.onFeedback(id, FeedbackType.values().firstOrNull { it.name.equals(type, true) } ?: FeedbackType.WRITE_FEEDBACK)
    }
}
