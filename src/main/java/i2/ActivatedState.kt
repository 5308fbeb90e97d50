package i2

import android.widget.TextView

/**
 * Вкладка переключателя: неактивная не нажимается и приглушена.
 */
fun TextView.setActivatedState(active: Boolean) {
    isActivated = active
    isEnabled = active
    alpha = if (active) 1f else INACTIVE_ALPHA
}

private const val INACTIVE_ALPHA = 0.4f
