/*
 * Wheel of consecutive days between a minimum and a maximum calendar, each entry shown as weekday,
 * day and month. The list is built only when setMinDateMillis or setMaxDateMillis is called with
 * refresh, through updateDayCount and fillDates, so it is empty until then. Picking a day on the
 * wheel, or through setDate with process, reports year, zero-based month and day of month to
 * dateListener.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import datetime.CalendarProvider
import datetime.DateFormatter
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class DateWheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WheelPicker(context, attrs), WheelPicker.OnItemSelectedListener {

    private val dates = mutableListOf<DateItem>()
    var dateListener: ((year: Int, month: Int, dayOfMonth: Int) -> Unit)? = null
    private val dateFormat by lazy { DateFormatter("EEE dd MMM", Locale.getDefault()) }
    /**
     * The default range runs from now to seven days ahead, but it becomes entries only once a
     * setter refreshes.
     */
    private var minCalendar: Calendar = CalendarProvider.now()
    private var maxCalendar: Calendar = CalendarProvider.now().apply {
        timeInMillis = this.timeInMillis + TimeUnit.DAYS.toMillis(7)
    }

    private fun updateDayCount() {
        // Across a year boundary, the lengths of the full years starting at min's year are summed
        // and then adjusted by day-of-year. For example, min on day 364 of a 365-day year and max
        // on day 2 of the next give 365 + 2 - 364 = 3, so fillDates(4) lists four days. When max's
        // year is earlier than min's, neither branch runs and the old list stays.
        val years = (maxCalendar.get(Calendar.YEAR) - minCalendar.get(Calendar.YEAR))
        if (years == 0) {
            val days = (maxCalendar.get(Calendar.DAY_OF_YEAR) - minCalendar.get(Calendar.DAY_OF_YEAR))
            fillDates(days + 1)
        } else if (years > 0) {
            val days = (0 until years).sumOf { GregorianCalendar(minCalendar.get(Calendar.YEAR) + it, 0, 1).getActualMaximum(Calendar.DAY_OF_YEAR) } +
                maxCalendar.get(Calendar.DAY_OF_YEAR) - minCalendar.get(Calendar.DAY_OF_YEAR)
            fillDates(days + 1)
        }
    }

    private fun fillDates(days: Int) {
        // Starts from min's instant and steps one calendar day per entry, so Calendar handles
        // month and year rollover; the first entry is min's own day.
        val calendar = CalendarProvider.now().apply {
            timeInMillis = minCalendar.timeInMillis
        }
        dates.clear()
        for (i in 0 until days) {
            if (i != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            dates.add(DateItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)))
        }
        setData(dates)
    }

    init {
        setOnItemSelectedListener(this)
    }

    private fun selectDate(date: DateItem?, process: Boolean) {
        if (date == null) return
        // Entries are matched by field values. A date outside the list falls back to the first
        // entry, while the listener, when process is true, still gets the requested date.
        val item = dates.indexOfFirst { it.year == date.year && it.month == date.month && it.day == date.day }
        val index = if (item < 0) 0 else item

        if (process) {
            dateListener?.invoke(date.year, date.month, date.day)
        }
        setSelectedItemPosition(index, false)
    }

    override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
        // Positions outside the list are ignored.
        val date = dates.getOrNull(position) ?: return
        dateListener?.invoke(date.year, date.month, date.day)
    }

    /**
     * Null when the list is empty or the current position is out of range.
     */
    val date: DateItem? get() = dates.getOrNull(currentItemPosition)

    fun setDate(year: Int, month: Int, day: Int, process: Boolean) {
        selectDate(DateItem(year, month, day), process)
    }

    fun setDateFromCalendar(calendar: Calendar, process: Boolean) {
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), process)
    }

    fun setMaxDateMillis(value: Long, refresh: Boolean = true) {
        // The stored maximum is one minute past value, which moves it to the next day when value
        // lies in a day's last minute, adding one more entry.
        maxCalendar.timeInMillis = value
        maxCalendar.add(Calendar.MINUTE, 1)
        if (refresh) updateDayCount()
    }

    fun setMinDateMillis(value: Long, refresh: Boolean) {
        minCalendar.timeInMillis = value
        if (refresh) updateDayCount()
    }

    inner class DateItem(
        val year: Int,
        val month: Int,
        val day: Int
    ) {
        /**
         * Built on first formatting, on the item's date with the current time of day kept, since
         * set(year, month, day) leaves the time fields alone.
         */
        private val calendar by lazy {
            CalendarProvider.now().apply {
                set(year, month, day)
            }
        }

        override fun toString(): String {
            return dateFormat.format(calendar.time)
        }
    }
}
