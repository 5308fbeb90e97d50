package com.norneno.data.dto.auth

import com.google.gson.annotations.SerializedName as c_2

private const val WAIT_CONFIRMATION = "wait_confirmation"

data class AuthSession(
    @c_2("status") val status: String?,
    @c_2("methods") val methods: AuthMethods?,
    @c_2("session_id") val sessionId: String?,
    @c_2("request_id") val requestId: String?,
    @c_2("link") val link: String?,
    @c_2("phone") val callPhone: String?,
) {
    fun isSuccess() = sessionId.isNullOrEmpty().not()

    fun isWaiting() = status == WAIT_CONFIRMATION

    fun isSmsCode() = methods?.current == AuthMethodTypes.SMS_CODE

    fun isCallCode() = methods?.current == AuthMethodTypes.CALL_CODE

    fun isCallToNumber() = methods?.current == AuthMethodTypes.CALL_TO_NUMBER

    fun isTelegram() = requestId.isNullOrEmpty().not() && link.isNullOrEmpty().not()
}
