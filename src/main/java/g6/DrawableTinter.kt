/*
 * Applies a Porter-Duff color filter with the chosen mode to a drawable; a null drawable is
 * ignored.
 */
package g6

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

object DrawableTinter {

    enum class TintMode(val mode: PorterDuff.Mode) {
        SRC(PorterDuff.Mode.SRC),
        SRC_IN(PorterDuff.Mode.SRC_IN),
        SRC_ATOP(PorterDuff.Mode.SRC_ATOP)
    }

    fun tint(drawable: Drawable?, @ColorInt color: Int, mode: TintMode) {
        // mutate keeps the filter off other drawables that share the same constant state.
        drawable?.mutate()?.colorFilter = PorterDuffColorFilter(color, mode.mode)
    }
}
