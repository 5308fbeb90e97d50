package q1

import com.crashlytics.CrashlyticsManager
import com.norneno.domain.App

/**
 * Глобальный обработчик: отправляет ошибку в отчёт о сбоях и передаёт её системному обработчику.
 */
class AppExceptionHandler(private val app: App) : Thread.UncaughtExceptionHandler {

    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        CrashlyticsManager.logThrowable(throwable)
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
