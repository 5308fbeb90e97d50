/*
 * Declares the callback through which push handling reports feedback, checks app visibility and
 * delivers chat messages.
 */
package navigation

import com.norneno.data.dto.AppFragmentStatus
import com.norneno.data.dto.push.FeedbackType

/**
 * Связь push-сообщений с видимым интерфейсом.
 */
interface PushHandler {

    interface Callback {
        fun onFeedback(id: String?, feedback: FeedbackType)
        fun isAppVisible(): Boolean
        fun onChatMessage(message: String?): AppFragmentStatus
    }
}
