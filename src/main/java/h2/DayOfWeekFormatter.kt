package h2

import java.util.Calendar

object DayOfWeekFormatter {

    /**
     * День недели в нумерации сервера: 1 - понедельник ... 7 - воскресенье.
     */
    fun getDayOfWeek(c: Calendar): Int = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
}
