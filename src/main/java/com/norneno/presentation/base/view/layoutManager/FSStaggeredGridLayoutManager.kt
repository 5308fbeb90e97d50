/*
 * Staggered grid manager whose span count comes from the context's gridSpanCount; updateSpanCount
 * re-reads that value and applies it.
 */
package com.norneno.presentation.base.view.layoutManager

import android.content.Context

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import i2.gridSpanCount

class FSStaggeredGridLayoutManager(
    private val context: Context,
    orientation: Int
) : StaggeredGridLayoutManager(context.gridSpanCount(), orientation) {

    fun updateSpanCount() {
        val spanCount = context.gridSpanCount()
        setSpanCount(spanCount)
    }
}
