package com.norneno.data.ws.response

class OffersIdsResponse : BaseResponse<Map<String, String>?>() {
    fun getArray(): Map<String, String>? = data
}
