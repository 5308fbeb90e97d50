package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName as c_2

private const val ANSWER_SUCCESS = "success"

class NewCandidateResponse : BaseResponse<NewCandidateResponse.Data?>() {
    class Data {
        @c_2("status")
        var status: String? = null
    }

    val isSuccess: Boolean get() = ANSWER_SUCCESS == data?.status
}
