package v2

/**
 * Узел дерева категорий меню с вложенными категориями.
 */
interface ParentNode<P, C> : ChildNode<C> {
    val parentList: List<P>?
}
