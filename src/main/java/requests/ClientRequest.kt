/*
 * GET of the client profile; onResponse stores it in SessionHolder before screen callbacks run.
 */
package requests

import com.norneno.data.ws.response.ClientResponse
import m1.SessionHolder

class ClientRequest : BaseRequest<ClientResponse>("client", ClientResponse::class.java) {

    override fun onResponse(response: ClientResponse) {
        SessionHolder.setClient(response.data)
    }
}
