package paging

/**
 * Страница списка: после элемента [after] (null - с начала) не больше [limit] элементов.
 */
class PageRequest(val after: String?, val limit: Int) {

    fun query(): Map<String, String> = listOfNotNull(after?.let { "after" to it }, "limit" to "$limit").toMap()
}
