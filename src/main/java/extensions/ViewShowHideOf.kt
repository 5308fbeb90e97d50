package extensions

import android.view.View

/**
 * Формы без получателя: show(view), hide(view).
 */
fun show(view: View) {
    view.show()
}

fun hide(view: View) {
    view.hide()
}
