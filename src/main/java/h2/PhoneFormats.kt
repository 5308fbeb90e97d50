package h2

import com.norneno.data.dto.locations.PhoneFormat
import m1.AppModeHolder

/**
 * Форматы телефонов стран (phone_formats): маска и проверка номера.
 */
object PhoneFormats {

    fun find(phoneFormatId: String?): PhoneFormat? = AppModeHolder.phoneFormats().firstOrNull { it.id == phoneFormatId }

    /**
     * Маска номера, например "+7 (###) ###-##-##"; withCode = false - без кода страны.
     */
    fun mask(withCode: Boolean, phoneFormatId: String?): String? {
        val format = find(phoneFormatId) ?: return null
        val code = format.country?.code.orEmpty()
        return if (withCode || !format.mask.startsWith(code)) format.mask else format.mask.removePrefix(code).trim()
    }

    /**
     * Номер (+ и цифры) подходит формату с этой маской.
     */
    fun isValid(phone: String?, mask: String?): Boolean {
        val format = AppModeHolder.phoneFormats().firstOrNull { it.mask == mask } ?: return !phone.isNullOrEmpty()
        return phone != null && Regex(format.regex).matches(phone)
    }
}
