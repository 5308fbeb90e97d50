package requests

import com.norneno.data.dto.feedback.FeedbackFor
import com.norneno.data.ws.response.FeedBackResponse

/**
 * Страница отзывов: все опубликованные или свои ([feedbackFor]), [count] штук после отзыва [lastId] (с начала, если его нет).
 */
class FeedbackRequest(private val feedbackFor: FeedbackFor, private val count: Int, private val lastId: String?) :
    BaseRequest<FeedBackResponse>("feedback", FeedBackResponse::class.java) {

    override fun query(): Map<String, String> =
        mapOf("for" to feedbackFor.lowerName, "count" to count.toString()) + (lastId?.let { mapOf("last_id" to it) } ?: emptyMap())
}
