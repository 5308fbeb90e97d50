package results

/**
 * Получатель результата экрана по ключу (FSResultHandler).
 */
interface ResultListener {
    fun onResult(result: Any)
}
