package v2

/**
 * Узел дерева категорий меню с дочерними элементами.
 */
interface ChildNode<C> {
    val uniqueParameter: Int
    val isCustom: Boolean
    val childList: List<C>?
}
