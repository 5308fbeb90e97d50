package datetime

import java.util.Calendar
import java.util.Date

object CalendarProvider {

    fun now(): Calendar = Calendar.getInstance()

    fun toCalendar(date: Date): Calendar = now().apply { time = date }
}
