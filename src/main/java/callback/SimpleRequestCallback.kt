package callback

/**
 * Запрос в фоне: ошибка не показывается пользователю.
 */
class SimpleRequestCallback<T> : RequestCallback<T>() {
    init {
        setQuiet(true)
    }
}
