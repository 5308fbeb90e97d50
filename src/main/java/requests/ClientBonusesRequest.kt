package requests

import com.norneno.data.ws.response.ClientBonusesResponse

/**
 * Страница истории бонусов клиента, новые первыми: [limit] операций после операции [after] (без неё - с начала).
 */
class ClientBonusesRequest(private val limit: Int, private val after: String?) :
    BaseRequest<ClientBonusesResponse>("client/bonuses", ClientBonusesResponse::class.java) {

    override fun query(): Map<String, String> = listOfNotNull("limit" to "$limit", after?.let { "after" to it }).toMap()
}
