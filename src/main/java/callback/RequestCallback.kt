/*
 * Holds one success handler and one error handler set by the caller. Each deliver method calls its
 * handler if one is set, and setting a handler again replaces the previous one.
 */
package callback

/**
 * Обработчики успеха и ошибки одного запроса; "тихий" запрос не показывает сообщение об ошибке.
 */
open class RequestCallback<T> {

    private var successHandler: ((T) -> Unit)? = null
    private var errorHandler: ((Throwable) -> Unit)? = null

    var isQuiet: Boolean = false
        private set

    fun onSuccess(handler: (T) -> Unit) {
        successHandler = handler
    }

    fun onError(handler: (Throwable) -> Unit) {
        errorHandler = handler
    }

    fun setQuiet(quiet: Boolean) {
        isQuiet = quiet
    }

    fun deliverSuccess(result: T) {
        successHandler?.invoke(result)
    }

    fun deliverError(error: Throwable) {
        errorHandler?.invoke(error)
    }
}
