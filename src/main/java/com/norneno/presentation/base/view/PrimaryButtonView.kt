/*
 * Draws a button filled with the primary color that can take its text from a custom attribute and
 * dims when disabled. In the layout preview it uses a fixed color resource and plain getString
 * instead of the runtime helpers.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.NorneNo.SaratovOsaka24.R
import d1.StyleableAttrs
import g6.DrawableTinter
import i2.res
import extensions.getPrimaryColor

class PrimaryButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The preview takes R.color.main_color rather than the runtime primary color.
        if (isInEditMode) {
            DrawableTinter.tint(background, ContextCompat.getColor(context, R.color.main_color), DrawableTinter.TintMode.SRC)
        } else {
            DrawableTinter.tint(background, context.getPrimaryColor(), DrawableTinter.TintMode.SRC)
        }
    }

    init {
        attrs?.let {
            context.theme.obtainStyledAttributes(it, StyleableAttrs.PrimaryButton, 0, 0).apply {
                // Index 0 of PrimaryButton holds a string resource id; 0 means unset, so the text
                // from XML stays.
                val resId = getResourceId(0, 0)
                if (resId != 0) {
                    text = if (!isInEditMode) {
                        resId.res
                    } else {
                        context.getString(resId)
                    }
                }
                // The TypedArray must be recycled after reading.
                recycle()
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabled draws at alpha 1, disabled at 0.4; this is set after super, so it follows every
        // enabled change.
        alpha = when (enabled) {
            true -> 1f
            false -> 0.4f
        }
    }
}
