package requests

import com.norneno.data.ws.response.GetChatResponse

/**
 * Чат клиента с рестораном.
 */
class ChatRequest : BaseRequest<GetChatResponse>("chat", GetChatResponse::class.java)
