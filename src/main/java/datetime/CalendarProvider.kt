package datetime

import java.util.Calendar

object CalendarProvider {

    fun now(): Calendar = Calendar.getInstance()
}
