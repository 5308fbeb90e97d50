package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName as c_2

class CancelOrderResponse : BaseResponse<CancelOrderResponse.Data?>() {
    class Data {
        @c_2("status")
        var status: String? = null
    }

    val isSuccess: Boolean
        get() = "success" == data?.status
}
