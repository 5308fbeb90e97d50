package progress

/**
 * То, что умеет показывать и скрывать индикатор загрузки.
 */
interface ProgressViewContract {
    fun showProgress()
    fun hideProgress()
}
