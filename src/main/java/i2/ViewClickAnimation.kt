package i2

import android.view.View

/**
 * Форма с получателем: view.animateClick().
 */
fun View.animateClick() {
    animateClick(this)
}
