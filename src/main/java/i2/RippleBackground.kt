package i2

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * Фон-подложка с откликом на нажатие: закруглённый прямоугольник цвета [color]
 * (углы [cornerRadius], px) и рябь радиуса [radius] (px), ограниченная подложкой.
 */
fun View.setRippleBackground(radius: Int, cornerRadius: Int, @ColorInt color: Int) {
    val shape = GradientDrawable().apply {
        setColor(color)
        this.cornerRadius = cornerRadius.toFloat()
    }
    val rippleColor = ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.WHITE, RIPPLE_ALPHA))
    background = RippleDrawable(rippleColor, shape, null).apply { setRadius(radius) }
}

private const val RIPPLE_ALPHA = 64 // 25%
