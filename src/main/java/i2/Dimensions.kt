/*
 * Converts dp to pixels with the display density. toInt truncates, so 1.5 dp at density 2.625
 * gives 3.9375 and becomes 3.
 */
package i2

import android.content.Context
import android.util.TypedValue

fun Context.dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

fun Context.dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

/**
 * Both forms compile to a static dpToPx(Context, int), so the JVM name keeps them apart.
 */
@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)
