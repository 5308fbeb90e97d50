/*
 * Lets any RecyclerView adapter report emptiness; it is true when itemCount is zero.
 */
package i2

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.Adapter<*>.isEmpty(): Boolean = itemCount == 0
