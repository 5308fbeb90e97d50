package divider

/**
 * Строка карточки с разделителем снизу: у последней строки он скрывается.
 */
interface DividerContract {
    fun hideDivider()
}
