package progress

/**
 * То, что умеет показывать и скрывать индикатор загрузки.
 */
interface ProgressView2 {
    fun showProgress()
    fun hideProgress()
}
