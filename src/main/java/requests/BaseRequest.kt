package requests

import com.norneno.data.ws.response.BaseResponse

/**
 * Запрос к серверу сети: путь относительно адреса сервера и класс ответа.
 * [onResponse] сохраняет то, что ответ меняет в приложении, до вызова обработчиков экрана.
 */
abstract class BaseRequest<R : BaseResponse<*>>(
    val path: String,
    val responseType: Class<R>
) {
    open val method: String = "GET"

    open fun query(): Map<String, String> = emptyMap()

    open fun body(): Any? = null

    open fun onResponse(response: R) {}
}
