/*
 * Wraps a reply holding a single time difference, which is zero when the key is absent.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class TimeResponse : BaseResponse<TimeResponse.Data>() {

    class Data {
        @SerializedName("difference_in_time")
        val differenceInTime: Long = 0
    }

}
