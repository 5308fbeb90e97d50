package requests

import com.norneno.data.ws.response.BaseResponse
import orderdata.Order

/**
 * Отправка заказа; ответ - SendOrderResponse, а при онлайн-оплате SendWebOrderResponse со страницей оплаты.
 */
class SendOrderRequest<R : BaseResponse<*>>(private val order: Order, responseType: Class<R>) : BaseRequest<R>("orders", responseType) {

    override val method: String = "POST"

    override fun body(): Any = order
}
