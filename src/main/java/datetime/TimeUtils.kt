/*
 * Turns "H:mm" clock strings into milliseconds since midnight and calendars into hour and minute
 * pairs.
 */
package datetime

import com.norneno.data.dto.SimpleTime
import java.util.Calendar

object TimeUtils {

    /**
     * Время суток "H:mm" в миллисекундах от полуночи.
     */
    fun parseTime(time: String): Long = TimeParser.parseToMillis(time)

    object TimeParser {
        fun parseToMillis(time: String): Long {
            val parts = time.trim().split(":")
            val hours = parts[0].trim().toLong()
            val minutes = parts.getOrNull(1)?.trim()?.toLong() ?: 0L
            // Example: " 9:30" gives 9*60+30 = 570 minutes, 34,200,000 ms; "9" alone gives
            // 32,400,000. A non-numeric part makes toLong throw NumberFormatException.
            return (hours * 60 + minutes) * 60_000L
        }

        /**
         * Часы и минуты [calendar]; roundUp - неполная минута считается целой.
         */
        fun toSimpleTime(calendar: Calendar, roundUp: Boolean): SimpleTime {
            val partial = calendar[Calendar.SECOND] > 0 || calendar[Calendar.MILLISECOND] > 0
            // Example: with roundUp, 10:15:01 counts as 616 minutes and becomes 10:16; without it,
            // the result is 10:15.
            val minutes = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE] + if (roundUp && partial) 1 else 0
            return SimpleTime(minutes / 60, minutes % 60)
        }
    }
}
