/*
 * Sends the phone and SMS code by POST to auth/confirm and stores the returned access token in
 * SessionHolder.
 */
package requests

import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.ws.response.AuthorizationResponse
import m1.SessionHolder

/**
 * Код из SMS: верный код даёт токен сессии клиента.
 */
class AuthConfirmRequest(private val authDto: AuthDto) :
    BaseRequest<AuthorizationResponse>("auth/confirm", AuthorizationResponse::class.java) {

    override val method: String = "POST"

    override fun body(): Any = mapOf("phone" to authDto.phone, "code" to authDto.code)

    override fun onResponse(response: AuthorizationResponse) {
        // If the response carries no token, the stored session is left unchanged.
        response.data?.accessToken?.let { SessionHolder.setToken(it) }
    }
}
