/*
 * Shows one row of a weekly schedule: a localized weekday name with a capital first letter, the
 * opening hours or an all-day or day-off label, and a divider that can be hidden for the last row.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.delivery.TimePeriod

import datetime.CalendarProvider

import extensions.bindView
import i2.getString
import extensions.hide

import divider.DividerContract

import java.util.Calendar
import java.util.Locale

class ScheduleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DividerContract {

    private val dayTextView by bindView<TextView>(R.id.about_week_day)

    private val workTimeTextView by bindView<TextView>(R.id.about_work_time)
    private val dividerView by bindView<View>(R.id.about_divider)

    /**
     * Created once on first bind and then reused, and each bind overwrites only its day-of-week
     * field.
     */
    private val calendar: Calendar by lazy { CalendarProvider.now() }

    override fun hideDivider() {
        dividerView.hide()
    }

    fun bindDay(dayOfWeek: Int, day: TimePeriod) {
        // dayOfWeek counts from Monday as zero, so 0 gives Calendar.MONDAY (2) and 4 gives
        // Calendar.FRIDAY (6).
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek + Calendar.MONDAY)
        var dayOfWeekStr = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).orEmpty()
        // Guards against a null or empty display name, where taking the first character would
        // throw; for example "monday" becomes "Monday".
        if (dayOfWeekStr.isNotEmpty()) {
            dayOfWeekStr = "${dayOfWeekStr[0].uppercase()}${dayOfWeekStr.substring(1)}"
        }
        dayTextView.text = dayOfWeekStr
        
        // Обработка времени работы и дней выходного
        val workTime = if (day.isAllDay()) {
            getString(R.string.pickup_address_all_day)
        } else {
            day.toString().trim()
        }
        
        // Если время работы равно "-", показываем выходной день
        val displayText = if (workTime == "-") {
            getString(R.string.about_day_off)
        } else {
            workTime
        }
        
        workTimeTextView.text = displayText
    }
}
