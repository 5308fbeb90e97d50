/*
 * Gives every list item the same fixed offsets on all four sides.
 */
package r2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Отступы вокруг элементов списка: слева, сверху, снизу, справа.
 */
class SpacingItemDecoration(
    private val left: Int,
    private val top: Int,
    private val bottom: Int,
    private val right: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Rect.set takes left, top, right, bottom, so bottom and right swap places compared with
        // the constructor order.
        outRect.set(left, top, right, bottom)
    }
}
