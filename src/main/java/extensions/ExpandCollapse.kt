/*
 * Measures and animates view heights. expand animates from the current height to the measured
 * content height and collapse animates to zero, writing the layout height on every animation
 * frame.
 */
package extensions

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator
import android.widget.TextView

/**
 * Высота, которую View займёт со всем содержимым при своей ширине.
 */
private fun View.contentHeight(): Int {
    // The width is pinned to the current width and the height is left unbounded, so text wraps as
    // it does on screen and the full height is measured.
    measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return measuredHeight
}

fun TextView.getFullHeight(): Int = contentHeight()

fun View.setLayoutHeight(height: Int) {
    // Assigning layoutParams again makes the view request a new layout; changing the height field
    // alone would not.
    layoutParams = layoutParams.also { it.height = height }
}

/**
 * Плавно раскрывает View до высоты содержимого.
 */
fun View.expand(interpolator: Interpolator, duration: Long) = animateHeight(contentHeight(), interpolator, duration)

/**
 * Плавно сворачивает View до нулевой высоты.
 */
fun View.collapse(interpolator: Interpolator, duration: Long) = animateHeight(0, interpolator, duration)

private fun View.animateHeight(target: Int, interpolator: Interpolator, duration: Long): ValueAnimator =
    ValueAnimator.ofInt(height, target).apply {
        this.interpolator = interpolator
        this.duration = duration
        addUpdateListener { setLayoutHeight(it.animatedValue as Int) }
        // The animator starts at once and is returned, so the caller can cancel it.
        start()
    }

/**
 * JvmName keeps this apart from the extension, which compiles to the same Java signature.
 */
@JvmName("setLayoutHeightOf")
fun setLayoutHeight(view: View, height: Int) = view.setLayoutHeight(height)
