package stack

/**
 * Запись стека экранов: корневой экран (REPLACE) или экран поверх него (ADD).
 */
class StackEntry(private val type: Type) {

    enum class Type { REPLACE, ADD }

    fun getType(): Type = type
}
