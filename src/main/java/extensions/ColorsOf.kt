package extensions

import android.content.Context

/**
 * Форма без получателя: getPrimaryColor(context).
 */
fun getPrimaryColor(context: Context): Int = context.getPrimaryColor()
