package helpers

import extensions.getStringByName

object RequisiteNames {

    /**
     * Название реквизита (строка requisite_<key>); null - реквизит не показывается.
     */
    fun getTitle(key: String): String? = getStringByName("requisite_$key").takeIf { it.isNotEmpty() }
}
