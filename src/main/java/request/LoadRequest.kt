package request

import callback.RequestCallback

/**
 * Обработчики запроса без экрана (виджет): без индикатора загрузки и без сообщения об ошибке.
 */
class LoadRequest<T> : RequestCallback<T>() {

    init {
        setQuiet(true)
    }

    fun setShowProgress(show: Boolean) {
        setQuiet(!show)
    }
}
