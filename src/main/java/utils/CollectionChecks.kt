/*
 * Null-safe emptiness checks in which a null collection counts as empty.
 */
package utils

object CollectionChecks {

    fun isNullOrEmpty(c: Collection<*>?): Boolean = c.isNullOrEmpty()

    fun isNotEmpty(c: Collection<*>?): Boolean = !c.isNullOrEmpty()
}
