/*
 * Implements ProgressViewContract as a layout that shows and hides itself. It becomes clickable
 * after inflation, so taps on it while it is visible are used up by it.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import extensions.hide
import extensions.show
import progress.ProgressViewContract

class ProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProgressViewContract {

    override fun showProgress() {
        show()
    }

    override fun hideProgress() {
        hide()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        isClickable = true
    }
}
