package h6

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Анимация списков: короткие появление и удаление.
 */
class ItemAnimator : DefaultItemAnimator() {
    init {
        addDuration = 150
        removeDuration = 150
    }
}
