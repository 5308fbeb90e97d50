package dates

import m1.AppModeHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Общие форматы дат экранов.
 */
object DateFormats {

    /**
     * День и время во времени выбранного города (так сервер пишет даты).
     */
    object DateFormatter {
        fun format(date: Date): String =
            SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).also { it.timeZone = AppModeHolder.getTimeZone() }.format(date)
    }
}
