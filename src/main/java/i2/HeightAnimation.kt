package i2

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator
import extensions.setLayoutHeight

/**
 * Плавно меняет высоту View от from до to.
 */
fun animateHeight(view: View, from: Int, to: Int, interpolator: Interpolator, duration: Long): ValueAnimator =
    ValueAnimator.ofInt(from, to).apply {
        this.interpolator = interpolator
        this.duration = duration
        addUpdateListener { view.setLayoutHeight(it.animatedValue as Int) }
        start()
    }

/**
 * Плавно сворачивает View до нулевой высоты.
 */
fun animateCollapseHeight(view: View, interpolator: Interpolator, duration: Long): ValueAnimator =
    animateHeight(view, view.height, 0, interpolator, duration)
