/*
 * Converts Calendar values to the server's conventions: weekdays numbered from Monday as 1
 * (Sunday, Calendar's 1, gives (1+5)%7+1 = 7) and yyyy-MM-dd dates parsed into a new Calendar.
 */
package h2

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DayOfWeekFormatter {

    /**
     * День недели в нумерации сервера: 1 - понедельник ... 7 - воскресенье.
     */
    fun getDayOfWeek(c: Calendar): Int = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1

    /**
     * Дата сервера "yyyy-MM-dd".
     */
    fun parseCalendar(date: String): Calendar = Calendar.getInstance().apply {
        // Locale.US keeps parsing independent of the device locale, and a null parse result also
        // becomes a ParseException.
        time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date) ?: throw ParseException(date, 0)
    }
}
