package f.c.f.c.m

import com.norneno.data.dto.AppFragmentStatus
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
}
