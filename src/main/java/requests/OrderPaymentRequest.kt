/*
 * POST to orders/{orderId}/payment, answered with a SendWebOrderResponse like an online order.
 */
package requests

import com.norneno.data.ws.response.SendWebOrderResponse

/**
 * Страница оплаты неоплаченного онлайн-заказа.
 */
class OrderPaymentRequest(orderId: String) : BaseRequest<SendWebOrderResponse>("orders/$orderId/payment", SendWebOrderResponse::class.java) {

    override val method: String = "POST"
}
