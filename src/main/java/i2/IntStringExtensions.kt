/*
 * Reads a string resource id as text through ResourceUtils, either as a call or as a property.
 */
package i2

import androidx.annotation.StringRes

fun @receiver:StringRes Int.getString(): String = ResourceUtils.getString(this)

val @receiver:StringRes Int.res: String get() = ResourceUtils.getString(this)
