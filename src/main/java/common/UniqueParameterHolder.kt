/*
 * Implementers expose one integer value through getUniqueParameter.
 */
package common

interface UniqueParameterHolder {
    fun getUniqueParameter(): Int
}
