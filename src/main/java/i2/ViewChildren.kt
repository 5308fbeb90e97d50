package i2

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/**
 * Все вложенные View группы.
 */
fun ViewGroup.getAllChildren(): Sequence<View> = descendants
