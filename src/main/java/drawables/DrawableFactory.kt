/*
 * Builds GradientDrawable fills with a corner radius, plus StateListDrawables that switch between
 * such fills by view state. The card background and both state lists go through
 * createRoundedDrawable.
 */
package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorInt
import com.NorneNo.SaratovOsaka24.R
import i2.getCardBackgroundColor

/**
 * Фоны View: закруглённые прямоугольники.
 */
object DrawableFactory {

    /**
     * Each call returns a new GradientDrawable, so changing one does not affect another.
     */
    fun createRoundedDrawable(@ColorInt color: Int, radius: Float): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }

    /**
     * Фон карточки: цвет карточек темы, закругление main_radius.
     */
    fun createRoundedBackground(context: Context): Drawable =
        createRoundedDrawable(context.getCardBackgroundColor(), context.resources.getDimension(R.dimen.main_radius))

    /**
     * Закруглённый прямоугольник цвета [color]; выключенный - цвета [disabledColor].
     */
    fun roundedRect(@ColorInt disabledColor: Int, @ColorInt color: Int, radius: Int): Drawable = StateListDrawable().apply {
        // The negated state_enabled entry matches only disabled views, so it has to come before
        // the empty set, which matches any state.
        addState(intArrayOf(-android.R.attr.state_enabled), createRoundedDrawable(disabledColor, radius.toFloat()))
        addState(intArrayOf(), createRoundedDrawable(color, radius.toFloat()))
    }

    /**
     * Фон с состояниями: выбранный или нажатый - selectedColor, иначе color; смена цвета плавная.
     */
    fun createBackgroundDrawable(context: Context, radius: Float, @ColorInt color: Int, @ColorInt selectedColor: Int): Drawable =
        StateListDrawable().apply {
            // Both fading into and out of a state use the platform's short animation time.
            val duration = context.resources.getInteger(android.R.integer.config_shortAnimTime)
            setEnterFadeDuration(duration)
            setExitFadeDuration(duration)
            // States are checked in the order they are added: selected wins over pressed, and the
            // empty set is the fallback, so it must stay last.
            addState(intArrayOf(android.R.attr.state_selected), createRoundedDrawable(selectedColor, radius))
            addState(intArrayOf(android.R.attr.state_pressed), createRoundedDrawable(selectedColor, radius))
            addState(intArrayOf(), createRoundedDrawable(color, radius))
        }
}
