package duration

import java.util.Locale

/**
 * Оставшееся время текстом "ЧЧ:ММ:СС".
 */
object DurationFormatter {

    fun format(millis: Long): String {
        val seconds = millis.coerceAtLeast(0L) / 1000
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /**
     * minutesToDone - минуты строкой, как их шлёт сервер; без них - "00:00:00".
     */
    fun format(minutesToDone: String?): String = format((minutesToDone?.trim()?.toLongOrNull() ?: 0L) * 60_000L)
}
