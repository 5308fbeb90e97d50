/*
 * Recolors the switch after inflation. The track is grey when unchecked and primary when checked,
 * and the thumb is white in both states. A RippleDrawable background gets translucent ripple
 * colors. All color lists are built once as fields from the context, and onFinishInflate applies
 * them only while style is PRIMARY, which is its starting value. onFinishInflate runs only for
 * views inflated from XML, so a switch created in code keeps the default look.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.NorneNo.SaratovOsaka24.R
import i2.colorByRes
import extensions.getPrimaryColor as primaryColor

class BaseSwitchCompat
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    enum class Style { PRIMARY, NONE }

    private val grey by lazy {
        context.colorByRes(R.color.grey)
    }

    private var style = Style.PRIMARY

    // ColorStateList takes the first matching row. Row 0 matches unchecked and row 1 matches
    // checked, so each color array pairs its first entry with off and its second with on.
    private val states = arrayOf(
        intArrayOf(-android.R.attr.state_checked),
        intArrayOf(android.R.attr.state_checked)
    )
    private val thumbColors = intArrayOf(Color.WHITE, Color.WHITE)
    // Reading grey here triggers its lazy lookup during construction, because the field
    // initializers run in order after the delegate is set up.
    private val trackColors = intArrayOf(grey, context.primaryColor())
    // Row 0 needs enabled and checked. Row 1 is an empty set that matches every other state, so it
    // acts as the default and must stay last.
    private val rippleStates = Array(2) { intArrayOf() }
        .also {
            it[0] = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked)
        }
    // An alpha of 120 out of 255 gives about 47% opacity. The primary color is used for enabled
    // and checked, and grey for every other state.
    private val rippleColors = intArrayOf(
        ColorUtils.setAlphaComponent(context.primaryColor(), 120),
        ColorUtils.setAlphaComponent(grey, 120)
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        when (style) {
            Style.PRIMARY -> {
                trackDrawable?.let {
                    val wrappedTrackDrawable = DrawableCompat.wrap(it)
                    // A state-based tint list lets the track follow checked changes without
                    // running this code again.
                    DrawableCompat.setTintList(
                        wrappedTrackDrawable,
                        ColorStateList(states, trackColors)
                    )
                }

                thumbDrawable?.let {
                    val wrappedThumbDrawable = DrawableCompat.wrap(it)
                    DrawableCompat.setTintList(
                        wrappedThumbDrawable,
                        ColorStateList(states, thumbColors)
                    )
                }

                (background as? RippleDrawable)?.setColor(
                    ColorStateList(
                        rippleStates,
                        rippleColors
                    )
                )
            }
            Style.NONE -> {
            }
        }
    }

}
