/*
 * POST to orders/{orderId}/cancel; the order id goes into the path as given.
 */
package requests

import com.norneno.data.ws.response.CancelOrderResponse

/**
 * Отмена заказа клиентом.
 */
class CancelOrderRequest(orderId: String) : BaseRequest<CancelOrderResponse>("orders/$orderId/cancel", CancelOrderResponse::class.java) {

    override val method: String = "POST"
}
