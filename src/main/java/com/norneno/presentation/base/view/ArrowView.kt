/*
 * Icon-tinted arrow image that turns between 0 and 90 degrees. setExpanded animates the turn,
 * while setRotationArrow sets the angle at once, for example when binding without animation.
 */
package com.norneno.presentation.base.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseImageView
import i2.getThemeColor as getColorAttr

class ArrowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    init {
        // MULTIPLY tints the drawable with the theme's icon colour.
        colorFilter = PorterDuffColorFilter(getColorAttr(context, R.attr.colorIcon), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Start and end are fixed by the flag, not read from the current rotation, so true always runs
     * 0 to 90 and false 90 to 0.
     */
    private fun animateRotation(isExpanded: Boolean) {
        val rotationAnimator =
            ValueAnimator.ofFloat(
                if (isExpanded) 0F else 90F,
                if (isExpanded) 90F else 0F
            )

        rotationAnimator.addUpdateListener {
            updateRotation(it)
        }

        // Duration in milliseconds.
        rotationAnimator.duration = 300
        rotationAnimator.start()
    }

    private fun updateRotation(animation: ValueAnimator) {
        rotation = animation.animatedValue as Float
    }

    fun setExpanded(expanded: Boolean) {
        animateRotation(expanded)
    }

    fun setRotationArrow(expanded: Boolean) {
        rotation = if (expanded) 90F else 0F
    }
}
