package phone

import h2.PhoneFormats
import m1.AppModeHolder

/**
 * Номер телефона по маске: "#" - цифра, остальные знаки маски ставятся сами.
 */
object PhoneFormatter {

    /**
     * Номер для сервера ("+" и цифры), если value заполняет маску целиком, иначе null.
     */
    fun format(value: String?, mask: String?): String? {
        if (value.isNullOrEmpty() || mask == null) return null
        val digits = value.filter { it.isDigit() }
        val maskDigits = mask.filter { it.isDigit() || it == '#' }
        return if (digits.length == maskDigits.length) "+$digits" else null
    }

    /**
     * Номер в виде маски формата с кодом страны countryCode, как его показывают пользователю.
     */
    fun formatPhone(phone: String?, countryCode: String): String? {
        phone ?: return null
        val format = AppModeHolder.phoneFormats().firstOrNull { it.country?.code == countryCode && phone.startsWith(countryCode) }
            ?: AppModeHolder.phoneFormats().firstOrNull { phone.startsWith(it.country?.code ?: "?") }
            ?: return phone
        return applyMask(phone.removePrefix(format.country?.code.orEmpty()).filter { it.isDigit() }, format.mask)
    }

    /**
     * Цифры номера без кода страны в маске; недостающие цифры обрезают маску.
     */
    fun applyMask(digits: String, mask: String): String {
        val result = StringBuilder()
        var index = 0
        for (char in mask) {
            if (char == '#') {
                if (index >= digits.length) break
                result.append(digits[index++])
            } else if (index < digits.length || char.isDigit() || char == '+') {
                result.append(char)
            }
        }
        return result.toString().trimEnd(' ', '(', '-')
    }

    fun getPhoneMask(phoneFormatId: String?): String? = PhoneFormats.mask(true, phoneFormatId)
}
