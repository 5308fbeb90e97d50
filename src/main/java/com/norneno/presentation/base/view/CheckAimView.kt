/*
 * Shows the rounded aim checkbox drawable tinted with the primary colour when selected and with a
 * faded primary colour otherwise. Each setSelected call re-tints the image after the base class
 * stores the state.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.graphics.ColorUtils
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseImageView
import extensions.getPrimaryColor

class CheckAimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    private val primaryColor by lazy { getPrimaryColor(context) }
    private val greyColor by lazy {
        ColorUtils.setAlphaComponent(getPrimaryColor(context), 102) // 40% alpha
    }

    init {
        setImageResource(R.drawable.ic_checkbox_aim_rounded)
        // Applies the tint for the initial unselected state, so the image starts in the faded
        // colour.
        updateImageColor()
    }

    private fun updateImageColor() {
        when {
            isSelected -> setImageColor(primaryColor)
            !isSelected -> setImageColor(greyColor)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateImageColor()
    }
}
