/*
 * Card container whose body sits inside a shadow margin. shadowPadding holds the margin, and the
 * outline follows it. When the view owns its background, the inset card background follows it too.
 * The outline casts the elevation shadow and clips the children, so setShadowPadding moves
 * outline, background and padding together.
 */
package com.norneno.presentation.base.view.shadowRoundedView

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.NorneNo.SaratovOsaka24.R
import i2.getCardBackgroundColor

/**
 * Карточка списка: скруглённый фон цвета карточек и тень от высоты View.
 * Отступы тени (setShadowPadding) - поле вокруг карточки, где видна тень; они прибавляются к отступам содержимого.
 * Дочерние View обрезаются по скруглённому контуру карточки.
 */
open class ShadowRoundedView(
    context: Context,
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cornerRadius = resources.getDimension(R.dimen.main_radius)
    private val shadowPadding = Rect()
    private val cardBackground = GradientDrawable().apply {
        setColor(context.getCardBackgroundColor())
        cornerRadius = this@ShadowRoundedView.cornerRadius
    }
    private val ownBackground: Boolean

    init {
        // A background set from XML is kept; only a view without one gets the card background and,
        // later, its insets.
        ownBackground = background == null
        if (ownBackground) background = cardBackground
        // A default elevation is set only when none is given.
        if (elevation == 0f) elevation = resources.getDimension(R.dimen.shadow_rounded_elevation)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is the view inset by the shadow margin and rounded by cornerRadius.
                outline.setRoundRect(
                    shadowPadding.left,
                    shadowPadding.top,
                    view.width - shadowPadding.right,
                    view.height - shadowPadding.bottom,
                    cornerRadius
                )
            }
        }
        clipToOutline = true
    }

    /**
     * Цвет тени (с Android 9; раньше тень всегда тёмная).
     */
    fun updateShadowColor(@ColorInt color: Int) {
        // Shadow colours exist only from Android 9.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = color
            outlineSpotShadowColor = color
        }
    }

    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Content padding is recovered by removing the old margin. E.g. paddingLeft 24 with an old
        // left margin of 8 gives 16; a new margin of 12 then sets paddingLeft to 28.
        val contentLeft = paddingLeft - shadowPadding.left
        val contentTop = paddingTop - shadowPadding.top
        val contentRight = paddingRight - shadowPadding.right
        val contentBottom = paddingBottom - shadowPadding.bottom
        shadowPadding.set(left, top, right, bottom)
        // фон со своими отступами меняет отступы View, поэтому он ставится раньше них
        if (ownBackground) background = InsetDrawable(cardBackground, left, top, right, bottom)
        setPadding(contentLeft + left, contentTop + top, contentRight + right, contentBottom + bottom)
        // The outline depends on shadowPadding, so it is recomputed.
        invalidateOutline()
    }
}
