/*
 * Wheel of five-minute times of day, limited to the working hours WorkDayResolver returns for
 * workDayCalendar. On the day of the minimum or maximum calendar, it also keeps only times after
 * the minimum and before the maximum. rebuildTimes recomputes the whole list and restores the
 * previous selection by hours and minutes. It runs from setWorkDay and from the min and max
 * setters when refresh is true, so the list is empty until one of those runs.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import datetime.CalendarProvider
import datetime.DateFormatter
import datetime.DayComparator
import datetime.TimeUtils
import logic.WorkDayResolver
import java.util.Calendar
import java.util.Locale

class TimeWheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WheelPicker(context, attrs) {

    private val times = mutableListOf<TimeItem>()
    private val timeFormat by lazy { DateFormatter("HH:mm", Locale.getDefault()) }
    private var maxCalendar: Calendar = CalendarProvider.now().apply {
        add(Calendar.DAY_OF_MONTH, 1)
    }
    private var minCalendar: Calendar = CalendarProvider.now()
    /**
     * setWorkDay stores the caller's Calendar object itself, so changing it later affects the next
     * rebuild.
     */
    private var workDayCalendar: Calendar = CalendarProvider.now()

    /**
     * Slot n is 5n minutes after midnight using integer division, e.g. 09:07 is 547 minutes, slot
     * 109; floor and ceil differ only in the flag passed to toSimpleTime.
     */
    private fun slotIndexFloor(c: Calendar): Long {
        val s = TimeUtils.TimeParser.toSimpleTime(c, false)
        val slots = (s.hours * 60 + s.minutes) / 5
        return slots.toLong().coerceAtLeast(0)
    }

    private fun slotIndexCeil(c: Calendar): Long {
        val s = TimeUtils.TimeParser.toSimpleTime(c, true)
        val slots = (s.hours * 60 + s.minutes) / 5
        return slots.toLong().coerceAtLeast(0)
    }

    private fun rebuildTimes() {
        // Kept before clearing so the same time can be selected again after rebuilding; if it is
        // gone, the first entry is chosen.
        val prev = times.getOrNull(currentItemPosition)
        times.clear()

        val workDay = WorkDayResolver.resolve(workDayCalendar)

        if (workDay.periods.isEmpty() || workDay.periods.size == 1 && workDay.periods[0].isDayOff()) {
            // day off: no time slots
        } else {
            // The span covers all periods: the earliest of any begin or end becomes totalBegin,
            // and the latest becomes totalEnd.
            var totalBegin = workDay.periods[0].begin
            var totalEnd = workDay.periods[0].end
            workDay.periods.forEach {
                if (it.begin < totalBegin) {
                    totalBegin = it.begin
                }
                if (it.end < totalBegin) {
                    totalBegin = it.end
                }
                if (it.begin > totalEnd) {
                    totalEnd = it.begin
                }
                if (it.end > totalEnd) {
                    totalEnd = it.end
                }
            }
            val beginSlot = slotIndexCeil(CalendarProvider.calendarOf(totalBegin))
            var endSlot = 288L // 24h / 5min

            val endCal = CalendarProvider.calendarOf(totalEnd)
            // An end after 23:55 keeps all 288 slots, ending with 23:55. Otherwise the slot
            // holding the end is included, e.g. 18:00 gives 216 + 1 = 217, so 18:00 is the last
            // entry.
            if (endCal.get(Calendar.HOUR_OF_DAY) == 23 &&
                endCal.get(Calendar.MINUTE) > 55
            ) {
                endSlot = 288L
            } else {
                val floorSlot = slotIndexFloor(endCal) + 1
                // an end before the begin keeps the slots up to midnight
                if (floorSlot >= beginSlot) {
                    endSlot = floorSlot
                }
            }

            // Only on the minimum's own day is the start raised to one slot past the minimum's
            // ceil slot, never below the working start; a ceil slot of 120 (10:00) makes 10:05 the
            // first entry.
            val minSlot = if (!DayComparator.isSameDay(workDayCalendar, minCalendar)) {
                beginSlot
            } else {
                (slotIndexCeil(minCalendar) + 1).coerceAtLeast(beginSlot)
            }

            // maxSlot is exclusive in the loop below, so on the maximum's day a maximum at 15:00
            // (slot 180) leaves 14:55 as the last entry.
            val maxSlot = if (!DayComparator.isSameDay(workDayCalendar, maxCalendar)) {
                endSlot
            } else {
                val maxSlot = slotIndexFloor(maxCalendar)
                minOf(endSlot, maxSlot)
            }

            var slot = minSlot
            while (slot < maxSlot) {
                val totalMin = slot * 5
                val h = (totalMin / 60).toInt()
                val m = (totalMin % 60).toInt()
                // Stops at slot 288 so no entry with hour 24 is added.
                if (h >= 24) break
                times.add(TimeItem(h, m))
                slot++
            }
        }
        setData(times)

        selectTime(prev)
    }

    private fun selectTime(time: TimeItem?) {
        if (time == null) return
        val item = times.indexOfFirst { it.hours == time.hours && it.minutes == time.minutes }
        val index = if (item < 0) 0 else item
        setSelectedItemPosition(index, false)
    }

    val time: TimeItem? get() = times.getOrNull(currentItemPosition)

    /**
     * Selects the matching entry, or the first one when it is absent; the list itself is
     * unchanged.
     */
    fun selectHourMinute(hour: Int, minute: Int) {
        selectTime(TimeItem(hour, minute))
    }

    /**
     * With refresh false, the bound is only stored and takes effect on the next rebuild.
     */
    fun setMaxMillis(value: Long, refresh: Boolean) {
        maxCalendar.timeInMillis = value
        if (refresh) rebuildTimes()
    }

    fun setMinMillis(value: Long, refresh: Boolean) {
        minCalendar.timeInMillis = value
        if (refresh) rebuildTimes()
    }

    fun setWorkDay(calendar: Calendar) {
        workDayCalendar = calendar
        rebuildTimes()
    }

    inner class TimeItem(
        val hours: Int,
        val minutes: Int
    ) {
        /**
         * Today's date with the item's hour and minute, used only to format the label.
         */
        private val calendar by lazy {
            CalendarProvider.now().apply {
                set(Calendar.HOUR_OF_DAY, hours)
                set(Calendar.MINUTE, minutes)
            }
        }

        override fun toString(): String {
            return timeFormat.format(calendar.time)
        }
    }
}
