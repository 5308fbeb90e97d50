package drawables

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

/**
 * Фоны View: закруглённые прямоугольники.
 */
object DrawableFactory {

    fun createRoundedDrawable(@ColorInt color: Int, radius: Float): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
}
