package requests

import com.norneno.data.dto.address.Address
import com.norneno.data.ws.response.SendAddressResponse

/**
 * Сохраняет адрес доставки клиента (новый или изменённый - по actionType).
 */
class SendAddressRequest(private val address: Address) : BaseRequest<SendAddressResponse>("addresses", SendAddressResponse::class.java) {

    override val method: String = "POST"

    override fun body(): Any = address
}
