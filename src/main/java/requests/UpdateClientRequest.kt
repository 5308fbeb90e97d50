package requests

import com.norneno.data.dto.Gender
import com.norneno.data.ws.response.ClientResponse
import m1.SessionHolder

/**
 * Изменённые в профиле имя, день рождения ("yyyy-MM-dd") и пол; ответ - клиент с новыми данными.
 */
class UpdateClientRequest(private val name: String?, private val birthday: String?, private val gender: Gender?) :
    BaseRequest<ClientResponse>("client", ClientResponse::class.java) {

    override val method: String = "PUT"

    override fun body(): Any = mapOf("name" to name, "date_of_birth" to birthday, "gender" to gender).filterValues { it != null }

    override fun onResponse(response: ClientResponse) {
        SessionHolder.setClient(response.data)
    }
}
