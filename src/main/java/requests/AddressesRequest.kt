package requests

import com.norneno.data.ws.response.AddressesResponse

/**
 * Сохранённые адреса доставки клиента.
 */
class AddressesRequest : BaseRequest<AddressesResponse>("addresses", AddressesResponse::class.java)
