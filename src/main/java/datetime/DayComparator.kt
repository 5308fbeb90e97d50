/*
 * Tells whether two calendars fall on the same day by comparing year and day of year.
 */
package datetime

import java.util.Calendar

object DayComparator {

    fun isSameDay(first: Calendar, second: Calendar): Boolean =
        first[Calendar.YEAR] == second[Calendar.YEAR] && first[Calendar.DAY_OF_YEAR] == second[Calendar.DAY_OF_YEAR]
}
