package requests

import com.norneno.data.ws.response.OrderLocationResponse

/**
 * Где сейчас курьер заказа.
 */
class OrderLocationRequest(orderId: String) : BaseRequest<OrderLocationResponse>("orders/$orderId/location", OrderLocationResponse::class.java)
