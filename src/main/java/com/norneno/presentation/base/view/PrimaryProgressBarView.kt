/*
 * Draws a progress bar whose spinner takes the color from resolveColor once inflated. If boolean
 * attribute 0 of PrimaryProgressBar is true, it also gets a rounded background built with an 8 dp
 * value.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import d1.StyleableAttrs
import g6.DrawableFactory
import g6.DrawableTinter
import i2.dp
import i2.resolveColor

class PrimaryProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // SRC_ATOP colors only the drawable's opaque pixels.
        DrawableTinter.tint(indeterminateDrawable, context.resolveColor(), DrawableTinter.TintMode.SRC_ATOP)
    }

    init {
        attrs?.let {
            context.theme.obtainStyledAttributes(it, StyleableAttrs.PrimaryProgressBar, 0, 0).apply {
                if (getBoolean(0, false)) {
                    background = DrawableFactory.createRounded(context, context.dp(8))
                }
                recycle()
            }
        }
    }
}
