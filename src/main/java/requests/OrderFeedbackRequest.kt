package requests

import com.norneno.data.ws.response.OrderFeedBackResponse

/**
 * Заказы клиента, о которых можно написать отзыв.
 */
class OrderFeedbackRequest : BaseRequest<OrderFeedBackResponse>("feedback/orders", OrderFeedBackResponse::class.java)
