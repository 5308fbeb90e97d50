package k6

/**
 * Нажатие на элемент (LoadingItemView).
 */
interface ClickAction {
    fun onClick()
}
