package g6

import java.util.Locale

/**
 * Реферальный код клиента: CODE_LENGTH букв и цифр, в верхнем регистре.
 */
object ReferralCodeFormatter {

    private const val CODE_LENGTH = 8

    fun codeLength(): Int = CODE_LENGTH

    fun format(code: String?): String? = code?.filter { it.isLetterOrDigit() }?.uppercase(Locale.ROOT)
}
