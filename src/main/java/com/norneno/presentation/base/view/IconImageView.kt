/*
 * An image view that centres its drawable and scales it down only when it must fit. Before each
 * image resource is set, IconSizer first adjusts the view for that resource.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.annotation.AttrRes

import com.norneno.presentation.base.view.base.BaseImageView

import icons.IconSizer

class IconImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    override fun setImageResource(resId: Int) {
        // Sizing is skipped in the layout editor's preview mode.
        if (!isInEditMode) IconSizer.applyIconSize(this, resId)
        super.setImageResource(resId)
    }
}
