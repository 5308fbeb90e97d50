package calculation

import m1.SessionHolder

/**
 * Сбрасывает загруженные данные, чтобы они были запрошены заново.
 */
object DataReloader {

    fun reset() {
        SessionHolder.reset()
    }
}
