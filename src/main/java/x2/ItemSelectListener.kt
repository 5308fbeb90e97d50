package x2

/**
 * Выбор строки из списка поля (SPINNER).
 */
interface ItemSelectListener {
    fun onItemSelected(item: String, position: Int)
}
