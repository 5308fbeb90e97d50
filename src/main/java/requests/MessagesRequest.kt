package requests

import com.norneno.data.ws.response.NotificationResponse

/**
 * Уведомления клиента.
 */
class MessagesRequest : BaseRequest<NotificationResponse>("messages", NotificationResponse::class.java)
