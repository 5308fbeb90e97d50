/*
 * Wraps a reply that carries a session id and a status, where success requires the status to equal
 * the constant.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

private const val STATUS_SUCCESS = "success"

class SendStaticResponse : BaseResponse<SendStaticResponse.Data>() {

    class Data {
        @SerializedName("session_id")
        var sessionId: String? = null

        @SerializedName("status")
        var status: String? = null
    }

    /**
     * Null when data or session_id is missing.
     */
    val sessionId: String?
        get() = data?.sessionId

    val isSuccess: Boolean
        get() = STATUS_SUCCESS == data?.status

}
