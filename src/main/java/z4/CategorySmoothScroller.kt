package z4

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Прокрутка полосы категорий: активная категория встаёт к началу.
 */
class CategorySmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
}
