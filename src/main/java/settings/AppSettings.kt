package settings

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.settings.RegionalSettings

/**
 * Настройки приложения, пришедшие с сервера, и локальные отметки.
 */
object AppSettings {

    private var regionalSettings: RegionalSettings? = null

    fun getRegionalSettings(): RegionalSettings? = regionalSettings

    fun isFieldEnabled(name: String): Boolean = regionalSettings?.fields.orEmpty().any { it.name == name }

    fun getRequiredFields(group: PersonalFields): List<String> =
        regionalSettings?.fields.orEmpty().filter { it.group == group && it.required }.map { it.name }
}
