/*
 * Gives a view a rounded outline for its shadow and a raised elevation, either fixed or animated
 * only while the view is in the selected state.
 */
package i2

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Тень плашки: контур скруглён на radius, высота spacing - всегда или только у выбранной плашки (onlyForSelectState).
 */
fun View.applyStateStyle(radius: Float, spacing: Int, onlyForSelectState: Boolean) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Width and height are read each time the outline is requested, so the shape follows
            // resizes.
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    val raised = spacing.toFloat()
    if (onlyForSelectState) {
        stateListAnimator = StateListAnimator().apply {
            // StateListAnimator uses the first matching state. The selected entry must come before
            // the empty array, which matches every state.
            addState(intArrayOf(android.R.attr.state_selected), ObjectAnimator.ofFloat(this@applyStateStyle, "elevation", raised))
            addState(intArrayOf(), ObjectAnimator.ofFloat(this@applyStateStyle, "elevation", 0f))
        }
    } else {
        // The animator is cleared so it does not override the fixed elevation set next.
        stateListAnimator = null
        elevation = raised
    }
}
