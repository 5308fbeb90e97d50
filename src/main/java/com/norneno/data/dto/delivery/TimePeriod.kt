/*
 * Holds a work period written as "begin - end" and answers questions about it as milliseconds
 * since midnight. The two ends are parsed lazily by TimeUtils on first use. Equality and hashing
 * compare only the raw string.
 */
package com.norneno.data.dto.delivery

import logic.WorkDayResolver
import datetime.TimeUtils
import java.io.Serializable
import java.util.Calendar

data class TimePeriod(
    val period: String,
) : Serializable {
    val begin: Long by lazy {
        // An empty string or the "-" marker gives 0 instead of being parsed.
        if (period.isEmpty() || period == EMPTY_PERIOD) return@lazy 0L
        // The separator is matched as literal text, so "09:00 - 18:00" yields "09:00".
        TimeUtils.TimeParser.parseToMillis(period.split(SPLIT_PERIOD_REGEX)[0])
    }
    val end: Long by lazy {
        if (period.isEmpty() || period == EMPTY_PERIOD) return@lazy 0L
        TimeUtils.TimeParser.parseToMillis(period.split(SPLIT_PERIOD_REGEX)[1])
    }
    /**
     * Unlike begin and end, these fall back to "" when a side is missing.
     */
    val beginString: String get() = period.split(SPLIT_PERIOD_REGEX).getOrElse(0) { "" }
    val endString: String get() = period.split(SPLIT_PERIOD_REGEX).getOrElse(1) { "" }

    fun isCurrentTimeBetweenTimePeriod(currentDate: Calendar, isPreorder: Boolean = false): Boolean {
        // Seconds are kept and milliseconds dropped, so 10:30:15 becomes 37,815,000.
        val currentTime =
            currentDate[Calendar.HOUR_OF_DAY] * 60 * 60 * 1000 + currentDate[Calendar.MINUTE] * 60 * 1000 + currentDate[Calendar.SECOND] * 1000
        // The start is exclusive and the end is exclusive.
        return if (isPreorder) {
            // A preorder must leave room for the preparation delay after the period starts
            val offset = WorkDayResolver.preorderDelayMinutes() * 60 * 1000
            (this.begin + offset + 1) <= currentTime && currentTime < end
        } else {
            (this.begin + 1) <= currentTime && currentTime < end
        }
    }

    fun isDayOff() = begin == 0L && end == 0L || period == EMPTY_PERIOD

    /**
     * An end of 86,340,000 is 23:59.
     */
    fun isAllDay(): Boolean = period == "00:00-23:59" || begin == 0L && end == 86_400_000L - 60_000L

    override fun toString() = period

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimePeriod) return false
        if (period != other.period) return false
        return true
    }

    override fun hashCode() = period.hashCode()

    companion object {
        fun empty(): TimePeriod = TimePeriod(EMPTY_PERIOD)
    }
}
