/*
 * BaseResponse envelope whose data is a string-to-string map, which getOffersIds returns as-is.
 */
package com.norneno.data.ws.response

class OffersIdsResponse : BaseResponse<Map<String, String>?>() {
    fun getOffersIds(): Map<String, String>? = data
}
