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

    private var zoneRead = false

    // the city's zone, read at the first date formatted: a formatter can be made before the city is chosen (the order widget)
    override fun format(date: Date, toAppendTo: StringBuffer, pos: FieldPosition): StringBuffer {
        if (!zoneRead) {
            timeZone = AppModeHolder.getTimeZone()
            zoneRead = true
        }
        return super.format(date, toAppendTo, pos)
    }
}
