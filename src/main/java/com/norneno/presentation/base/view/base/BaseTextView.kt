/*
 * Sets text from a string resource given in the layout attributes and can choose a PRIMARY style
 * that locks the text color to the theme's primary color. While style is PRIMARY, both final
 * setTextColor overloads replace any requested color with the primary one. For that reason style
 * must be set before colors are applied, and setTextAppearance reads it from the appearance
 * resource first. Disabling the view fades it to 40% alpha.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import d1.StyleableAttrs
import i2.ResourceUtils
import extensions.getPrimaryColor

open class BaseTextView : AppCompatTextView {

    /**
     * This stays null when the view is built with only a context, and null acts like NONE because
     * every check compares against PRIMARY alone.
     */
    private var style: TextStyle? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        style = if (attrs == null) {
            TextStyle.NONE
        } else {
            val attr =
                context.theme.obtainStyledAttributes(attrs, StyleableAttrs.BaseTextView, 0, 0)
            // A text resource replaces the text that super set from the layout only when its id is
            // non-zero.
            val textRes = attr.getResourceId(1, 0)
            if (textRes != 0) {
                val text = if (!isInEditMode) ResourceUtils.getString(
                    textRes
                ) else context.getString(textRes)
                setText(text)
            }
            val textStyle = attr.getInt(0, -1)
            attr.recycle()
            // Only the value 0 selects PRIMARY. A missing attribute reads as -1, which falls to
            // NONE like any other value.
            if (textStyle == 0) TextStyle.PRIMARY else TextStyle.NONE
        }

        // style is already assigned here, so the final setTextColor override lets the primary
        // color through.
        if (style == TextStyle.PRIMARY) {
            setTextColor(context.getPrimaryColor())
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.4f
    }

    override fun setTextAppearance(resid: Int) {
        setTextAppearance(context, resid)
    }

    override fun setTextAppearance(context: Context, resid: Int) {
        val attrs = context.obtainStyledAttributes(resid, StyleableAttrs.BaseTextView)
        style = if (attrs.getInt(0, -1) == 0) TextStyle.PRIMARY else TextStyle.NONE
        attrs.recycle()
        // The current default color is reapplied through the override, so switching to PRIMARY
        // recolors the text at once. Black is used when no colors are set. After that, super
        // applies the appearance's own text color, which also passes through the override.
        setTextColor(textColors?.defaultColor ?: Color.BLACK)
        super.setTextAppearance(context, resid)
    }

    final override fun setTextColor(colors: ColorStateList?) {
        if (style == TextStyle.PRIMARY) {
            // While PRIMARY, a single color replaces the whole state list, so pressed and disabled
            // variants are dropped.
            super.setTextColor(ColorStateList.valueOf(context.getPrimaryColor()))
        } else {
            super.setTextColor(colors)
        }
    }

    final override fun setTextColor(color: Int) {
        val newColor = if (style == TextStyle.PRIMARY) {
            context.getPrimaryColor()
        } else {
            color
        }
        super.setTextColor(newColor)
    }

    enum class TextStyle {
        PRIMARY,
        NONE
    }

}
