package requests

import com.norneno.data.ws.response.SalesResponse

/**
 * Акции выбранного филиала.
 */
class SalesRequest : BaseRequest<SalesResponse>("sales", SalesResponse::class.java)
