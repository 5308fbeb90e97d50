/*
 * Code view contract driven by AuthFragment: it takes the dto and the state, shows field errors,
 * progress and the resend timer, and reports each submit back with the dto.
 */
package authview

import com.norneno.data.dto.FieldError
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.auth.AuthMethods

/**
 * Экран регистрации и подтверждения кода.
 */
interface AuthView {
    val authMethods: AuthMethods?

    fun startSendCodeTimer()
    fun stopSendCodeTimer()
    fun showFieldsError(data: FieldError?)
    fun setAuthDto(authDto: AuthDto)
    fun setState(state: AuthState)
    fun showProgress()
    fun hideProgress()
    fun setSubmitListener(listener: (AuthDto) -> Unit)
    fun setAuthMethods(methods: AuthMethods?)
}
