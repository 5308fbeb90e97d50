package i2

import android.view.View

/**
 * Отклик на нажатие: короткое уменьшение и возврат размера.
 */
fun animateClick(view: View) {
    view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(CLICK_ANIMATION_MS).withEndAction {
        view.animate().scaleX(1f).scaleY(1f).setDuration(CLICK_ANIMATION_MS).start()
    }.start()
}

private const val CLICK_ANIMATION_MS = 80L
