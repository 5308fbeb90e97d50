/*
 * A login button made from an inflated layout with a background, an icon and a label. bindContent
 * fills these in. A given color resource tints the background, and without one the existing
 * background drawable is tinted with the theme accent. Without an icon resource the icon view is
 * hidden. Clicks on the background go to clickListener, and setEnabled carries the enabled state
 * over to the background and dims the whole view when it is disabled.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseTextView

import g6.DrawableTinter

import i2.ResourceUtils
import i2.ViewUtils
import utils.ContextUtils

class LoginButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes attrDefStyle: Int = 0
) : LinearLayout(context, attrs, attrDefStyle) {

    /**
     * Read at click time, so it can be assigned before or after inflation.
     */
    var clickListener: (() -> Unit)? = null

    private val backgroundView: LinearLayout by ViewUtils.bindView(this, R.id.login_button_background)
    private val iconView: ImageView by ViewUtils.bindView(this, R.id.login_button_icon)
    private val textView: BaseTextView by ViewUtils.bindView(this, R.id.login_button_text)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Installs the click forwarding and sets full opacity once the children exist.
        setClickableView(true)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        backgroundView.isEnabled = enabled
        setAlpha(enabled)
    }

    fun bindContent(
        backgroundColor: Int? = null,
        icon: Int? = null,
        text: Int
    ) {
        if (backgroundColor != null) {
            // backgroundColor is a color resource id, resolved through ContextCompat.
            backgroundView.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    backgroundColor
                )
            )
        } else {
            DrawableTinter.tint(
                backgroundView.background,
                ContextUtils.getAccentColor(context),
                DrawableTinter.TintMode.SRC
            )
        }
        icon?.let {
            iconView.setImageDrawable(ContextUtils.getDrawableCompat(context, it))
        } ?: ViewUtils.setVisible(iconView, false)
        // text is a string resource id, not a literal.
        textView.setText(ResourceUtils.getString(text))
    }

    init {
        View.inflate(context, R.layout.custom_login_button, this)
    }

    private fun setAlpha(state: Boolean) {
        // An enabled state gives alpha 1.0, and a disabled one gives 0.4.
        val value = when (state) {
            true -> 1.0f
            false -> 0.4f
        }
        setAlpha(value)
    }

    private fun setClickableView(clickable: Boolean) {
        setAlpha(clickable)
        // clickable is captured when the handler is made; onFinishInflate passes true, so this
        // check never blocks there.
        backgroundView.setOnClickListener { if (clickable) clickListener?.invoke() }
    }
}
