/*
 * Null-safe inverse of isNullOrEmpty: true only for a non-null collection with at least one
 * element.
 */
package i2

fun Collection<*>?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()
