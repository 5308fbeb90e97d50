package requests

import com.norneno.data.ws.response.SuccessResponse

/**
 * Запрос всех данных клиента: сервер отправит их на [email].
 */
class ClientDataRequest(private val email: String) : BaseRequest<SuccessResponse>("client/data", SuccessResponse::class.java) {

    override val method: String = "POST"

    override fun body(): Any = mapOf("email" to email)
}
