/*
 * Names the verification channels the server can offer, mapped from snake_case JSON.
 */
package com.norneno.data.dto.auth

import com.google.gson.annotations.SerializedName

enum class AuthMethodTypes {

    @SerializedName("sms_code")
    SMS_CODE,

    @SerializedName("call_code")
    CALL_CODE,

    @SerializedName("call_to_number")
    CALL_TO_NUMBER,

    @SerializedName("telegram")
    TELEGRAM,

}
