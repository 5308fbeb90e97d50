package utils

import extensions.getStringByName
import java.util.Locale

/**
 * Локализованное название страны: строка country_<name>, иначе имя как пришло с сервера.
 */
object PhoneCountryNames {

    fun translate(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        val key = "country_" + name.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]+"), "_")
        return getStringByName(key).ifEmpty { name }
    }
}
