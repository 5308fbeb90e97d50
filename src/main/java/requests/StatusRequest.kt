/*
 * GET request to the status endpoint, parsed as SuccessResponse.
 */
package requests

import com.norneno.data.ws.response.SuccessResponse

class StatusRequest : BaseRequest<SuccessResponse>("status", SuccessResponse::class.java)
