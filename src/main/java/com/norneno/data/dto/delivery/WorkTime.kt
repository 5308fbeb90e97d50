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
        val isE1ToS2 = days[index].periods
        val day = if(index == 0) 6 else index - 1
        val isE2ToS1 = days[day].periods
        val isE2 = isE2ToS1.any { it.endString == "23:59" }
        return if(!isE2) {
            false
        } else {
            isE1ToS2.any { it.beginString == "00:00" }
        }
    }
}
