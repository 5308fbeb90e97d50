package i2

import android.view.View

/**
 * Форма без получателя: setVisible(view, visible).
 */
fun setVisible(view: View, visible: Boolean) {
    view.setVisible(visible)
}
