/*
 * A LinearLayout row that forwards clicks to an optional ClickAction once setListener has been
 * called.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.annotation.AttrRes

import k6.ClickAction

class LoadingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes attrDefStyle: Int = 0
) : LinearLayout(context, attrs, attrDefStyle) {

    private var clickEnabled: Boolean = false

    fun getView(): LoadingItemView = this

    fun setListener(listener: ClickAction?) {
        clickEnabled = true
        // Even a null listener installs a handler, so the view becomes clickable but does nothing
        // when clicked.
        setOnClickListener { if (clickEnabled) listener?.onClick() }
    }
}
