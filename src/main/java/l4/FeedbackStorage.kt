package l4

import com.norneno.data.dto.feedback.OrderFeedback

/**
 * Заказ, о котором пользователя попросили написать отзыв (из истории заказов): форма отзыва открывается для него
 * один раз.
 */
object FeedbackStorage {

    private var pending: OrderFeedback? = null

    fun pendingFeedback(): OrderFeedback? = pending

    fun setPendingFeedback(feedback: OrderFeedback?) {
        pending = feedback
    }
}
