/*
 * A LinearLayout whose height can be capped. When maxHeight is positive, measuring ignores the
 * parent's height spec and uses an AT_MOST bound of maxHeight instead.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class FSLinearLayout constructor(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {

    var maxHeight: Int = -1
    set(value) {
        field = value
        // Asks for a new layout pass so that a changed cap takes effect right away.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = heightMeasureSpec
        // Zero or the default -1 leaves the parent's spec as it is.
        if (maxHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, height)
    }
}
