package i2

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * Поведение AppBarLayout в CoordinatorLayout (смещение при сворачивании).
 */
fun AppBarLayout.getCollapsingBehavior(): AppBarLayout.Behavior? =
    (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior
