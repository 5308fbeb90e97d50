package requests

import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.ws.response.AuthResponse

/**
 * Вход по телефону: сервер отправляет код (или ссылку Telegram); новому клиенту сначала нужны поля регистрации.
 */
class AuthRequest(private val authDto: AuthDto) : BaseRequest<AuthResponse>("auth", AuthResponse::class.java) {

    override val method: String = "POST"

    override fun body(): Any = mapOf(
        "phone" to authDto.phone,
        "captcha" to authDto.captcha,
        "referral_code" to authDto.referralCode,
        "name" to authDto.name,
        "date_of_birth" to authDto.birthday,
        "gender" to authDto.gender,
        "method" to authDto.methods?.current
    ).filterValues { it != null }
}
