/*
 * Splits the time until a date into whole calendar days from today and the exact remaining hours,
 * minutes, seconds and milliseconds, handing all five to a callback; days compare two
 * midnight-truncated calendars from CalendarProvider, the rest comes from raw milliseconds.
 */
package time

import datetime.CalendarProvider
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

object DaysBetweenCalculator {

    /**
     * A Double, so the day difference can be rounded: across a daylight-saving switch, 23 hours /
     * 24 = 0.958 still rounds to 1 day.
     */
    private const val DAY = 24 * 60 * 60 * 1000.0

    /**
     * До [date]: календарных дней от сегодня (завтра - 1, вчера - -1), затем оставшиеся часы, минуты, секунды и
     * миллисекунды (меньше нуля - дата прошла).
     */
    fun calculate(date: Date, callback: (days: Int, hours: Long, minutes: Long, seconds: Long, millis: Long) -> Unit) {
        val today = startOfDay(CalendarProvider.now())
        val day = startOfDay(CalendarProvider.toCalendar(date))
        val days = ((day - today) / DAY).roundToInt()
        // When the date has passed, every part is negative, because Kotlin's / and % truncate
        // toward zero: left = -90_000 gives 0 hours, -1 minute, -30 seconds.
        val left = date.time - CalendarProvider.now().timeInMillis
        callback(days, left / 3_600_000, left / 60_000 % 60, left / 1000 % 60, left)
    }

    /**
     * Changes the given calendar in place through apply and returns its midnight.
     */
    private fun startOfDay(calendar: Calendar): Long = calendar.apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
