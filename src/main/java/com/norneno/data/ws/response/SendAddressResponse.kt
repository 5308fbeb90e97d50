/*
 * Holds the server's reply to an address submission, with Gson filling Data from the named JSON
 * keys.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class SendAddressResponse : BaseResponse<SendAddressResponse.Data>() {

    class Data {
        @SerializedName("status")
        var status: String? = null

        @SerializedName("timestamp")
        var timestamp: Int = 0

        @SerializedName("address_id")
        var addressId: Int? = null
    }

    /**
     * Success only means that a data object was parsed. The status text is not checked.
     */
    val isSuccess: Boolean
        get() = data != null

}
