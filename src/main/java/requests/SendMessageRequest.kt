package requests

import com.norneno.data.ws.response.GetChatResponse

/**
 * Сообщение клиента в чат; ответ - чат с новым сообщением.
 */
class SendMessageRequest(private val text: String) : BaseRequest<GetChatResponse>("chat", GetChatResponse::class.java) {

    override val method: String = "POST"

    override fun body(): Any = mapOf("text" to text)
}
