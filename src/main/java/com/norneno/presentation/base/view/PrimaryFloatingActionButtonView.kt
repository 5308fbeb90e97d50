/*
 * Draws a floating action button whose background tint is the primary color, or the fixed
 * main_color resource in the layout preview. Disabling it dims it to 40% alpha.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.NorneNo.SaratovOsaka24.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import d1.StyleableAttrs
import extensions.getPrimaryColor

class PrimaryFloatingActionButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FloatingActionButton(context, attrs, defStyleAttr) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) {
            // Sets the same tint for every state, since ColorStateList.valueOf holds a single
            // color.
            backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.main_color)
            )
        } else {
            backgroundTintList = ColorStateList.valueOf(context.getPrimaryColor())
        }
    }

    init {
        attrs?.let {
            context.theme.obtainStyledAttributes(it, StyleableAttrs.PrimaryButton, 0, 0).apply {
                getResourceId(0, 0)
                // The TypedArray must be recycled after use.
                recycle()
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Alpha 1 when enabled, 0.4 when disabled, applied after super on every change.
        alpha = when (enabled) {
            true -> 1f
            false -> 0.4f
        }
    }
}
