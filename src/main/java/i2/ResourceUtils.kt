package i2

import androidx.annotation.StringRes
import e1.ApplicationHolder
import extensions.getStringByName

/**
 * Ресурсы приложения без Context.
 */
object ResourceUtils {

    private val context get() = ApplicationHolder.getInstance().application

    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getString(name: String): String = getStringByName(name)
}
