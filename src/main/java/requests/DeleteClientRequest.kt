package requests

import com.norneno.data.ws.response.SuccessResponse

/**
 * Удалить все данные клиента на сервере; сессия после этого закончена.
 */
class DeleteClientRequest : BaseRequest<SuccessResponse>("client", SuccessResponse::class.java) {

    override val method: String = "DELETE"
}
