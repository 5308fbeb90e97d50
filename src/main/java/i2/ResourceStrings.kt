/*
 * Top-level form that fetches a string resource's text through ResourceUtils.
 */
package i2

import androidx.annotation.StringRes

fun getString(@StringRes id: Int): String = ResourceUtils.getString(id)
