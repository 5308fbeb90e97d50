/*
 * Tints its drawable at construction with a color resource from the layout attributes, or with the
 * theme's colorIcon attribute when none is given. A boolean attribute can turn this first tint
 * off. Callers can retint later through setImageColor, which uses the same MULTIPLY mode.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.NorneNo.SaratovOsaka24.R
import d1.StyleableAttrs
import i2.getThemeColor
import i2.colorByRes

open class BaseImageView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // This is lazy, so the theme lookup only happens when no color resource overrides it.
    private val greyColor by lazy {
        context.getThemeColor(R.attr.colorIcon)
    }

    private var tintEnabled = true

    init {
        val color = if (attrs == null) greyColor else {
            val attr = context.theme.obtainStyledAttributes(
                attrs,
                StyleableAttrs.BaseImageView,
                0,
                0
            )

            try {
                val colorId = attr.getResourceId(0, 0)
                val resolvedColor = if (colorId != 0) context.colorByRes(colorId) else greyColor
                // Index 1 defaults to true, so tinting stays on unless the layout sets it to
                // false, and it also stays on when attrs is null.
                tintEnabled = attr.getBoolean(1, true)
                resolvedColor
            } finally {
                // The finally block recycles the TypedArray even if resolving the color throws.
                attr.recycle()
            }
        }

        if (tintEnabled) {
            setImageColor(color)
        }
    }

    // Окрашивает изображение, умножая его на указанный цвет.
    fun setImageColor(@ColorInt colorInt: Int) {
        // With MULTIPLY and an opaque color, a white pixel takes exactly the given color and black
        // stays black.
        setColorFilter(colorInt, PorterDuff.Mode.MULTIPLY)
    }

}
