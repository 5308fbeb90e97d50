/*
 * GET request to the about endpoint, parsed as AboutResponse.
 */
package requests

import com.norneno.data.ws.response.AboutResponse

class AboutRequest : BaseRequest<AboutResponse>("about", AboutResponse::class.java)
