package diff

/**
 * Элемент списка для DiffUtil: идентификатор и хэш содержимого.
 */
interface DiffItem {
    fun getDiffId(): Int
    fun getHash(): Int
}
