/*
 * Returns the current display width in pixels.
 */
package h2

import android.content.Context

object ScreenUtils {

    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
