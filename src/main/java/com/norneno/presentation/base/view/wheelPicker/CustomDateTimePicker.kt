package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.crashlytics.CrashlyticsManager
import com.NorneNo.SaratovOsaka24.R
import datetime.CalendarProvider
import h2.DayOfWeekFormatter
import extensions.bindView
import m1.AppModeHolder
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.JvmOverloads

/**
 * Date picker made of day, month and year wheels.
 */
class CustomDateTimePicker @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val dayPicker: WheelPicker by bindView(R.id.customDateTimeDay)
    private val monthPicker: WheelPicker by bindView(R.id.customDateTimeMonth)
    private val yearPicker: WheelPicker by bindView(R.id.customDateTimeYear)

    private val datePattern: String by lazy { AppModeHolder.dateFormatPattern() }
    private val locationDateFormat: SimpleDateFormat by lazy { SimpleDateFormat(datePattern, Locale.getDefault()) }
    private val dayItems = ArrayList<Int>()
    private val monthItems = ArrayList<String>()
    private val yearItems = ArrayList<Int>()

    /**
     * On any [monthPicker] or [yearPicker] item selected :
     * refill [dayPicker] for the selected month and year
     */
    private val itemSelectedListener = object : WheelPicker.OnItemSelectedListener {
        private var selectedData: String = ""

        override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
            // Year items are Ints, so a year selection never equals the stored String and always
            // refills the days. Only a repeated month name is skipped.
            if (selectedData == data) return

            populateDays()
            selectedData = data as? String ?: ""
        }
    }

    private val calendar: Calendar by lazy { CalendarProvider.now() }

    /** Get current selected day */
    private val currentDay: Int
        get() = dayPicker.currentItemPosition + 1

    /** Get current selected month */
    private val currentMonth: Int
        get() = monthPicker.currentItemPosition

    /** Get current selected year */
    private val currentYear: Int
        get() = yearItems[yearPicker.currentItemPosition]

    var maxYear: Int = 0
        set(value) {
            field = value
            populateYears()
        }

    var date: String
        get() {
            // Wheel month index 0 is written as "01", giving yyyy-MM-dd with zero-padded month and
            // day.
            val month = "%02d".format(currentMonth + 1)
            val day = "%02d".format(currentDay)
            return "$currentYear-$month-$day"
        }
        set(date) {
            // Year and month are selected first and the day last. A day missing from the current
            // dayItems is ignored by selectDay.
            val dateCalendar = DayOfWeekFormatter.parseCalendar(date)
            selectYear(dateCalendar[Calendar.YEAR])
            selectMonth(dateCalendar[Calendar.MONTH])
            selectDay(dateCalendar[Calendar.DAY_OF_MONTH])
        }

    val formattedDate: String
        get() {
            val myCalendar = CalendarProvider.now().apply {
                set(currentYear, currentMonth, currentDay)
            }
            return try {
                locationDateFormat.format(myCalendar.time)
            } catch (err: ParseException) {
                CrashlyticsManager.logThrowable(err)
                ""
            }
        }

    /**
     * Years and months are filled before days because populateDays reads the selected year and
     * month. Listeners are attached last, so this initial filling does not trigger them.
     */
    init {
        View.inflate(context, R.layout.custom_date_time_wheel_picker, this)

        populateYears()
        populateMonths()
        populateDays()
        monthPicker.setOnItemSelectedListener(itemSelectedListener)
        yearPicker.setOnItemSelectedListener(itemSelectedListener)
    }

    // -------------------------------------- setUp -----------------------------------------------

    /** Fill [dayPicker] with values from 1 to max day of the month (month and year are both taken from the selected month and year) */
    private fun populateDays() {
        dayItems.clear()
        CalendarProvider.now().apply {
            this[Calendar.YEAR] = currentYear
            this[Calendar.MONTH] = currentMonth
            // Day is reset to 1 before the maximum is read, so a current day of 31 cannot roll a
            // 30-day month or February into the next month.
            this[Calendar.DAY_OF_MONTH] = 1
            val maxDays = this.getActualMaximum(Calendar.DAY_OF_MONTH)
            for (i in 1..maxDays) {
                dayItems.add(i)
            }
        }
        dayPicker.setData(dayItems)

    }

    /** Fill [monthPicker] with values from Jan to Dec */
    private fun populateMonths() {
        monthItems.clear()
        val sym = DateFormatSymbols()
        // the symbols may hold an empty 13th month, which is not shown
        monthItems.addAll(sym.months.filter { it.isNotEmpty() })
        monthPicker.setData(monthItems)

        // The wheel starts on the current month; calendar is created once, lazily.
        val month = calendar[Calendar.MONTH]
        monthPicker.selectPosition(month, false)
    }

    /** Fill [yearPicker] with the 100 years before [maxYear] (or the current year if it is not set), excluding that year */
    private fun populateYears() {
        yearItems.clear()
        // Zero means unset and falls back to the current year.
        val maxYear = if (maxYear != 0) maxYear else calendar[Calendar.YEAR]
        // maxYear 2000 gives 1900..1999, and the last (newest) year is selected.
        val minYear = maxYear - 100
        for (i in minYear until maxYear) {
            yearItems.add(i)
        }

        yearPicker.setData(yearItems)
        yearPicker.selectPosition(yearItems.size - 1, false)
    }

    // -------------------------------------- Selection -------------------------------------------

    /** Scroll to [day] - gets index of the day in the [dayItems] list and passes set to [dayPicker] */
    private fun selectDay(day: Int) {
        val pos = dayItems.indexOf(day)
        if (pos >= 0) dayPicker.selectPosition(pos, false)
    }

    /** Scroll to [month] - month is num of month (0..11), index equals to num, so pass set it to [monthPicker] */
    private fun selectMonth(month: Int) {
        if (month >= 0 && month < monthItems.size) monthPicker.selectPosition(month, false)
    }

    /** Scroll to [year] - gets index of the year in the [yearItems] list and passes it to [yearPicker] */
    private fun selectYear(year: Int) {
        val pos = yearItems.indexOf(year)
        if (pos >= 0) yearPicker.selectPosition(pos, false)
    }

    /**
     * Форматирование даты в зависимости от параметров платформы
     */
    fun formatDateString(unformattedDate: String?): String {
        var formattedDateStr = ""
        // Null input and any parse or format failure yield an empty string; failures are logged.
        if (unformattedDate == null) return formattedDateStr
        try {
            val dateCalendar = DayOfWeekFormatter.parseCalendar(unformattedDate)
            formattedDateStr = locationDateFormat.format(dateCalendar.time)
        } catch (ex: Exception) {
            CrashlyticsManager.logThrowable(ex)
        }
        return formattedDateStr
    }
}
