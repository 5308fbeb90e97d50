/*
 * BaseResponse envelope whose data holds a status string; isSuccess is true only for exactly
 * "success", and null data or any other status gives false.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class CancelOrderResponse : BaseResponse<CancelOrderResponse.Data?>() {
    class Data {
        @SerializedName("status")
        var status: String? = null
    }

    val isSuccess: Boolean
        get() = "success" == data?.status
}
