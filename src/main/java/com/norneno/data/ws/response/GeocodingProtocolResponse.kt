/*
 * BaseResponse envelope whose data carries two GeoProtocol entries, one under the search key and
 * one under reverse; getProtocols returns that holder, or null when data is null.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.geolocation.GeoProtocol
import com.google.gson.annotations.SerializedName

class GeocodingProtocolResponse : BaseResponse<GeocodingProtocolResponse.Data?>() {
    class Data {
        @SerializedName("search")
        var search: GeoProtocol? = null

        @SerializedName("reverse")
        var reverse: GeoProtocol? = null
    }

    fun getProtocols(): Data? = data
}
