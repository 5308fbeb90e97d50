/*
 * GET request to the locations endpoint, parsed as LocationsResponse.
 */
package requests

import com.norneno.data.ws.response.LocationsResponse

class LocationsRequest : BaseRequest<LocationsResponse>("locations", LocationsResponse::class.java)
