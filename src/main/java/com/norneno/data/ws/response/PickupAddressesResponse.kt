/*
 * BaseResponse envelope carrying a PickupAddress list, which getPickupAddresses returns directly.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.pickup.PickupAddress

class PickupAddressesResponse : BaseResponse<List<PickupAddress>?>() {
    fun getPickupAddresses(): List<PickupAddress>? = data
}
