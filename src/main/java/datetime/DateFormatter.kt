package datetime

import m1.AppModeHolder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Формат даты во времени выбранного города.
 */
class DateFormatter(pattern: String, locale: Locale = Locale.getDefault()) : SimpleDateFormat(pattern, locale) {

    init {
        timeZone = AppModeHolder.getTimeZone()
    }
}
