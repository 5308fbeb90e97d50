/*
 * A reply with no typed payload, where success means the error field is null.
 */
package com.norneno.data.ws.response

class SuccessResponse : BaseResponse<Any>() {

    val isSuccess: Boolean
        get() = error == null

    companion object {

        /**
         * Builds an empty instance without parsing any reply.
         */
        fun success(): SuccessResponse {
            return SuccessResponse()
        }
    }
}
