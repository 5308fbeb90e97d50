/*
 * BaseResponse envelope carrying an AuthSession, which getAuth returns straight from data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.auth.AuthSession

class AuthResponse : BaseResponse<AuthSession?>() {
    fun getAuth(): AuthSession? = data
}
