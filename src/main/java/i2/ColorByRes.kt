/*
 * Resolves a colour resource id to a packed colour int through ContextCompat.
 */
package i2

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.colorByRes(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)
