/*
 * POSTs the message ids, wrapped in MessageStatusBody, to chat/statuses and gets their statuses
 * back.
 */
package requests

import com.norneno.data.dto.chat.MessageStatusBody
import com.norneno.data.ws.response.MessageStatusesResponse

/**
 * Прочитаны ли оператором сообщения клиента с этими id.
 */
class MessageStatusesRequest(private val ids: List<Int>) :
    BaseRequest<MessageStatusesResponse>("chat/statuses", MessageStatusesResponse::class.java) {

    override val method: String = "POST"

    override fun body(): Any = MessageStatusBody(ids)
}
