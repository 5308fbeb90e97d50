/*
 * Weekly schedule read by Gson, holding per-day "splitted" periods and "glued" periods.
 * isDayContinuation checks whether a day picks up after midnight from the day before.
 */
package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkTime(
    @SerializedName("splitted")
    val days: List<WorkTimeDay>,
    @SerializedName("glued")
    val daysGlued: List<TimePeriod>
) : Serializable {
    // True when the previous day runs until 23:59 and this day starts at 00:00
    fun isDayContinuation(index: Int): Boolean {
        val periods = days[index].periods
        // Index 0 wraps to 6, which treats days as a seven-day week.
        val previousDay = if(index == 0) 6 else index - 1
        val previousPeriods = days[previousDay].periods
        val previousEndsAtMidnight = previousPeriods.any { it.endString == "23:59" }
        return if(!previousEndsAtMidnight) {
            false
        } else {
            periods.any { it.beginString == "00:00" }
        }
    }
}
