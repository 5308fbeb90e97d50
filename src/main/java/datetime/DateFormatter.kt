package datetime

import m1.AppModeHolder
import java.text.FieldPosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Формат даты во времени выбранного города.
 */
class DateFormatter(pattern: String, locale: Locale = Locale.getDefault()) : SimpleDateFormat(pattern, locale) {

    // the zone of the city chosen when a date is formatted: a formatter can be made before the choice (the order widget)
    override fun format(date: Date, toAppendTo: StringBuffer, pos: FieldPosition): StringBuffer {
        timeZone = AppModeHolder.getTimeZone()
        return super.format(date, toAppendTo, pos)
    }
}
