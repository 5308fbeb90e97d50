/*
 * BaseResponse envelope whose data holds a status string; isSuccess compares it to ANSWER_SUCCESS,
 * so null data or any other status yields false.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

private const val ANSWER_SUCCESS = "success"

class NewCandidateResponse : BaseResponse<NewCandidateResponse.Data?>() {
    class Data {
        @SerializedName("status")
        var status: String? = null
    }

    val isSuccess: Boolean get() = ANSWER_SUCCESS == data?.status
}
