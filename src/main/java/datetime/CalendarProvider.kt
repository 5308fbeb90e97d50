package datetime

import m1.AppModeHolder
import java.util.Calendar

/**
 * Календари во времени выбранного города (время работы заведений, предзаказ и даты сервера - его).
 */
object CalendarProvider {

    fun now(): Calendar = Calendar.getInstance(AppModeHolder.getTimeZone())

    /**
     * Сегодня в [timeOfDay] - миллисекундах от полуночи.
     */
    fun calendarOf(timeOfDay: Long): Calendar = now().apply {
        set(Calendar.HOUR_OF_DAY, (timeOfDay / 3_600_000).toInt())
        set(Calendar.MINUTE, (timeOfDay / 60_000 % 60).toInt())
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
