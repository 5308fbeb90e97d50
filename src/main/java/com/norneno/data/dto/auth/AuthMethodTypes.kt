package com.norneno.data.dto.auth

import com.google.gson.annotations.SerializedName as c_2

enum class AuthMethodTypes {

    @c_2("sms_code")
    SMS_CODE,

    @c_2("call_code")
    CALL_CODE,

    @c_2("call_to_number")
    CALL_TO_NUMBER,

    @c_2("telegram")
    TELEGRAM,

}
