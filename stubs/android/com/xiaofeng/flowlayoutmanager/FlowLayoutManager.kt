// Stand-in for the FlowLayoutManager library (com.xiaofeng.flowlayoutmanager), which no reachable registry serves:
// a small working replacement with the members the app calls. Items are laid out left to right and wrap to the
// next row when the row is full; the list does not scroll (it is meant for short lists such as a dish's labels).
package com.xiaofeng.flowlayoutmanager

import androidx.recyclerview.widget.RecyclerView

class FlowLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (state.itemCount == 0) return
        val left = paddingLeft
        val right = width - paddingRight
        var x = left
        var y = paddingTop
        var rowHeight = 0
        for (position in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val itemWidth = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin
            val itemHeight = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin
            if (x > left && x + itemWidth > right) {
                x = left
                y += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(view, x, y, x + itemWidth, y + itemHeight)
            x += itemWidth
            rowHeight = maxOf(rowHeight, itemHeight)
        }
    }
}
