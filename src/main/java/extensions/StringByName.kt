package extensions

import e1.ApplicationHolder

/**
 * Строковый ресурс по имени; пустая строка, если такого ресурса нет.
 */
fun getStringByName(name: String): String {
    val context = ApplicationHolder.getInstance().application
    val id = context.resources.getIdentifier(name, "string", context.packageName)
    return if (id == 0) "" else context.getString(id)
}
