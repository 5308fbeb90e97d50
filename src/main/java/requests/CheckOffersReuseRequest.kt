package requests

import com.norneno.data.ws.response.CheckOffersReuseResponse

/**
 * Проверка акций, которые может проверить только сервер; ответ - ошибки акций по id.
 */
class CheckOffersReuseRequest(private val ids: List<String>) :
    BaseRequest<CheckOffersReuseResponse>("offers/check", CheckOffersReuseResponse::class.java) {

    override val method: String = "POST"

    override fun body(): Any = mapOf("ids" to ids)
}
