/*
 * Emptiness check and bulk key removal for SparseArray. Removing a key that is not present does
 * nothing.
 */
package utils

import android.util.SparseArray

object SparseArrayUtils {

    fun isEmpty(array: SparseArray<*>): Boolean = array.size() == 0

    fun <T> removeKeys(array: SparseArray<T>, keys: List<Int>) {
        keys.forEach { array.remove(it) }
    }
}
