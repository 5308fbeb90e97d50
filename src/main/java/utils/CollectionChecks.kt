package utils

object CollectionChecks {

    fun isNotEmpty(c: Collection<*>?): Boolean = !c.isNullOrEmpty()
}
