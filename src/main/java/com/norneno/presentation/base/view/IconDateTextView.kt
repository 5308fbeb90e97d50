/*
 * A compound view that inflates a layout with an icon container, an icon, a text view for dates or
 * strings and a mask text view, and sets them up from XML attributes. The init block reads the
 * icon, tint, margin, icon side, text style, ellipsize and max-lines attributes. The icon side is
 * only stored there, and onFinishInflate applies it to the children's RelativeLayout rules. After
 * that, the public setters change the icon and text, and a style change is applied to both the
 * text and the mask so they stay alike.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.view.doOnPreDraw

import com.NorneNo.SaratovOsaka24.R

import d1.StyleableAttrs

import utils.ContextUtils
import i2.ResourceUtils
import i2.ViewUtils

import java.util.Date

class IconDateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconContainer: View by ViewUtils.bindView(this, R.id.custom_icon_child_container)
    private val iconView: IconImageView by ViewUtils.bindView(this, R.id.custom_icon_date_icon)
    private val dateView: DateTextView by ViewUtils.bindView(this, R.id.custom_icon_date_text)
    private val maskView: DateTextView by ViewUtils.bindView(this, R.id.custom_icon_date_mask)

    /**
     * iconPosition is the requested side: 0 puts the icon before the text and any other value puts
     * it after. appliedIconPosition starts at 0, so when 0 is requested the inflated layout is
     * left untouched.
     */
    private var iconMargin = 0
    private var iconPosition: Int = 0
    private var appliedIconPosition = 0

    fun observeLineCount(listener: (Int) -> Unit) {
        // doOnPreDraw runs once, just before the next draw, so lineCount reflects the text after
        // layout.
        dateView.doOnPreDraw { listener(dateView.lineCount) }
    }

    fun setIconResource(@DrawableRes iconId: Int, resetColorFilter: Boolean) {
        // Clearing the filter removes the MULTIPLY tint set from attributes; setIcon passes false
        // and keeps that tint.
        if (resetColorFilter) {
            iconView.clearColorFilter()
        }
        iconView.setImageResource(iconId)
        // Shows the icon again even if init hid it because no icon attribute was set.
        ViewUtils.show(iconView)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        applyIconPosition()
    }

    fun setDate(date: Date?) {
        // A null date is ignored, so the text shown before stays in place.
        if (date == null) return
        dateView.setDate(date)
    }

    fun setIcon(@DrawableRes iconId: Int) = setIconResource(iconId, false)

    fun setText(@StringRes textId: Int) {
        dateView.setText(ResourceUtils.getString(textId))
    }

    fun setText(text: String?) {
        // A null string is ignored, just like a null date.
        if (text == null) return
        dateView.setText(text)
    }

    fun setTextColor(@ColorInt textColor: Int) {
        dateView.setTextColor(textColor)
    }

    fun setTextStyle(@StyleRes styleId: Int) {
        ViewUtils.applyTextStyle(dateView, styleId)
        ViewUtils.applyTextStyle(maskView, styleId)
    }

    init {
        View.inflate(context, R.layout.custom_icon_date_text_view, this)

        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.iconDateTextView, 0, 0)
            try {
                // Attributes are read by index into StyleableAttrs.iconDateTextView, and ID_NULL
                // marks one that is not set.
                val iconId = a.getResourceId(4, Resources.ID_NULL)
                val tintCustomId = a.getResourceId(0, Resources.ID_NULL)
                // With no tint attribute, the icon is multiplied by black.
                val tintColor =
                    if (tintCustomId == Resources.ID_NULL) Color.BLACK else ContextUtils.getColorCompat(
                        context,
                        tintCustomId
                    )

                // The icon is set before the ID_NULL check below, which then hides the view if no
                // icon was given.
                iconView.setImageResource(iconId)
                iconView.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY)

                // -1 means no margin attribute was given, and then the spacing_big_half dimension
                // is used.
                val iconMarginValue = a.getDimensionPixelOffset(2, -1)

                iconMargin =
                    if (iconMarginValue == -1) ContextUtils.getDimenPx(context, R.dimen.spacing_big_half)
                    else iconMarginValue
                iconPosition = a.getInt(1, 0)
                if (iconId == Resources.ID_NULL) {
                    ViewUtils.hide(iconView)
                }

                val textStyle = a.getResourceId(7, Resources.ID_NULL)
                val ellipsize = a.getInt(5, -1)
                // For example, 1 gives START, 2 gives MIDDLE, and any other value, including an
                // unset -1, gives END. The mode is only assigned further down if the attribute was
                // set.
                val ellipsizeValue = when(ellipsize) {
                    1 -> TextUtils.TruncateAt.START
                    2 -> TextUtils.TruncateAt.MIDDLE
                    else -> TextUtils.TruncateAt.END
                }
                val maxLines = a.getInt(6, -1)
                ViewUtils.applyTextStyle(dateView, textStyle)
                ViewUtils.applyTextStyle(maskView, textStyle)
                // Ellipsize and maxLines are applied to dateView only; the mask keeps its own
                // settings.
                if (ellipsize != -1) {
                    dateView.ellipsize = ellipsizeValue
                }
                if (maxLines != -1) {
                    dateView.maxLines = maxLines
                }

            } finally {
                // recycle runs in finally, so the TypedArray is returned even if a lookup throws.
                a.recycle()
            }
        }
    }

    private fun applyIconPosition() {
        // Nothing changes if the requested side is already applied, such as the default 0 on first
        // inflation.
        if (appliedIconPosition == iconPosition) return

        // Side 0: the icon container is pinned to the parent's start and the text follows it, with
        // iconMargin on the text's start side. Each rule added here has its opposite removed, so
        // switching sides never leaves conflicting rules.
        if (iconPosition == 0) {
            (iconContainer.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                removeRule(RelativeLayout.END_OF)
            }
            (dateView.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                addRule(RelativeLayout.END_OF, iconContainer.id)
                removeRule(RelativeLayout.ALIGN_PARENT_START)
                marginStart = iconMargin
                marginEnd = 0
            }
        } else {
            (iconContainer.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                // Other sides: the text takes the start edge and the icon container follows it,
                // and the gap moves to the text's end side.
                addRule(RelativeLayout.END_OF, dateView.id)
                removeRule(RelativeLayout.ALIGN_PARENT_START)
            }
            (dateView.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                removeRule(RelativeLayout.END_OF)
                marginStart = 0
                marginEnd = iconMargin
            }
        }
        // Recorded so that a repeat call with the same side does nothing.
        appliedIconPosition = iconPosition
    }
}
