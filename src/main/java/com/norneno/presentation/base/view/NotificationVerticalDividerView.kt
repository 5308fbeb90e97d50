/*
 * Builds a notification row by inflating custom_notification_vertical_divider into this view, then
 * filling a left slot with either an icon item or a MinutesView and a right slot with text. The
 * left slot holds one child at a time, because showIcon and showMinutes both hand their view to
 * setLeftSideContent, which empties the slot first. When this view is itself inflated from XML,
 * onFinishInflate gives the notification_background container a rounded background in the card
 * colour.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseTextView
import i2.getCardBackgroundColor
import extensions.bindView as lazyFindView
import r2.MinutesView
import java.util.Locale

class NotificationVerticalDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These are found through lazyFindView in the layout that init inflates into this view, so
     * they are only usable after that inflation.
     */
    private val leftSideView by lazyFindView<FrameLayout>(R.id.left_side)
    private val rightSideView by lazyFindView<BaseTextView>(R.id.right_side)
    private val notificationBackgroundView by lazyFindView<LinearLayout>(R.id.notification_background)

    var inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        inflate(context, R.layout.custom_notification_vertical_divider, this)
    }

    private fun setLeftSideContent(view: View) {
        leftSideView.removeAllViews()
        leftSideView.addView(view)
    }

    fun showIcon(@DrawableRes drawableId: Int) {
        // Passing leftSideView with attachToRoot false keeps the item's XML layout params without
        // attaching it; setLeftSideContent does the attaching.
        val drawableView = inflater.inflate(R.layout.item_notification_drawable, leftSideView, false)
        val icon = drawableView.findViewById<ImageView>(R.id.item_icon)
        icon?.setImageDrawable(
            ContextCompat.getDrawable(context, drawableId)
        )
        setLeftSideContent(drawableView)
    }

    fun showMinutes(mins: Int) {
        val view = MinutesView(context).apply {
            setMinutes(mins)
        }
        setLeftSideContent(view)
    }

    fun setRightSideText(text: String?) {
        // A null text leaves the previous text in place, and Locale.US makes the upper-casing the
        // same whatever the device locale.
        text?.let { rightSideView.text = it.uppercase(Locale.US) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The cast throws if the resource is not a GradientDrawable; the colour and a 30 px radius
        // are set here in code, so the colour follows the current theme's card colour.
        val background = ContextCompat.getDrawable(context, R.drawable.item_notification_background) as GradientDrawable
        background.setColor(context.getCardBackgroundColor())
        background.cornerRadius = 30f
        notificationBackgroundView.background = background
    }
}
