/*
 * POSTs a feedback entry to the feedback endpoint.
 */
package requests

import android.util.Base64
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.SendFeedBackResponse
import java.io.File

/**
 * Отзыв клиента о заказе [orderId]: оценка, текст и фото (файл в Base64).
 */
class SendFeedbackRequest(
    private val text: String,
    private val type: FeedBackType?,
    private val image: File?,
    private val orderId: String?
) : BaseRequest<SendFeedBackResponse>("feedback", SendFeedBackResponse::class.java) {

    override val method: String = "POST"

    /**
     * Unlike AuthRequest, this body keeps null entries in the map. The image file is read whole
     * into memory and Base64-encoded without line breaks each time body() is called.
     */
    override fun body(): Any = mapOf(
        "text" to text,
        "status" to type,
        "order_id" to orderId,
        "image" to image?.let { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }
    )
}
