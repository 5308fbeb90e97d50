/*
 * Wraps the server's auth session reply and answers which state or verification method it signals.
 */
package com.norneno.data.dto.auth

import com.google.gson.annotations.SerializedName

private const val WAIT_CONFIRMATION = "wait_confirmation"

data class AuthSession(
    @SerializedName("status") val status: String?,
    @SerializedName("methods") val methods: AuthMethods?,
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("request_id") val requestId: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("phone") val callPhone: String?,
) {
    /**
     * Success depends only on a non-empty session id, not on status.
     */
    fun isSuccess() = sessionId.isNullOrEmpty().not()

    fun isWaiting() = status == WAIT_CONFIRMATION

    fun isSmsCode() = methods?.current == AuthMethodTypes.SMS_CODE

    fun isCallCode() = methods?.current == AuthMethodTypes.CALL_CODE

    fun isCallToNumber() = methods?.current == AuthMethodTypes.CALL_TO_NUMBER

    /**
     * Telegram is detected from a non-empty request id and link rather than methods.current, so it
     * can be true alongside another method check.
     */
    fun isTelegram() = requestId.isNullOrEmpty().not() && link.isNullOrEmpty().not()
}
