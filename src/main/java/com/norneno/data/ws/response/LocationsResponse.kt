/*
 * BaseResponse envelope carrying LocationData, which getLocationData returns directly from data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.locations.LocationData

class LocationsResponse : BaseResponse<LocationData?>() {
    fun getLocationData(): LocationData? = data
}
