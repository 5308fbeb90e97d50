package i2

import android.view.View

/**
 * Снимает нажатое состояние после клика: фон сразу возвращается к обычному.
 */
fun View.clearPressedState() {
    isPressed = false
    jumpDrawablesToCurrentState()
}
