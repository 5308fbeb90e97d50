/*
 * Lets the user pick a preorder day and time in a bottom dialog and checks the choice against the
 * regional preorder settings. The window runs from now plus the minimum minutes to now plus the
 * maximum days, both chosen for pickup or delivery mode. When the settings demand it, the time
 * must also fall inside a work period of that day. Callers register listeners for a chosen date,
 * an error text and the as-soon-as-possible choice.
 */
package preorder

import android.content.Context
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.settings.getMaximumTimeDays
import com.norneno.data.dto.settings.getMinimumTimeMinutes
import com.norneno.data.dto.settings.isOnlyWork
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import datetime.CalendarProvider
import datetime.DateFormatter
import extensions.showDialog
import logic.WorkDayResolver
import m1.AppModeHolder
import o2.button
import o2.positiveButton
import settings.AppSettings
import java.util.Calendar

/**
 * Время предзаказа: день и время на колёсах, от минимума до максимума настроек предзаказа и, если так задано,
 * только в рабочее время заведения.
 */
class DeliveryDateHelper {

    private var errorListener: ((String) -> Unit)? = null
    private var dateListener: ((Calendar) -> Unit)? = null
    private var clearListener: (() -> Unit)? = null
    /**
     * Read on each use, so changes to the regional settings or the delivery mode apply to the next
     * check.
     */
    private val settings get() = AppSettings.getRegionalSettings()?.preOrderSettings
    private val isPickup get() = !AppModeHolder.isDelivery()

    fun setOnErrorListener(listener: (String) -> Unit) {
        errorListener = listener
    }

    fun setOnDateSelectedListener(listener: (Calendar) -> Unit) {
        dateListener = listener
    }

    fun setOnClearListener(listener: () -> Unit) {
        clearListener = listener
    }

    /**
     * Both bounds are recomputed from the current time on each call, so a time that was valid when
     * the dialog opened can fail check later as the earliest moment moves on.
     */
    private fun earliest(): Calendar = CalendarProvider.now().apply { add(Calendar.MINUTE, settings.getMinimumTimeMinutes(isPickup)) }

    private fun latest(): Calendar = CalendarProvider.now().apply { add(Calendar.DAY_OF_MONTH, settings.getMaximumTimeDays(isPickup)) }

    fun showDatePicker(context: Context, date: Calendar?) {
        val activity = context as? FragmentActivity ?: return
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_delivery_date, null)
        val days = view.findViewById<DateWheelPicker>(R.id.delivery_date_day)
        val times = view.findViewById<TimeWheelPicker>(R.id.delivery_date_time)
        val earliest = earliest()
        times.setMinMillis(earliest.timeInMillis, false)
        times.setMaxMillis(latest().timeInMillis, false)
        // Changing the day hands that date to the time wheel as a work day; the calendar keeps the
        // current time of day.
        days.dateListener = { year, month, day -> times.setWorkDay(CalendarProvider.now().apply { set(year, month, day) }) }
        days.setMinDateMillis(earliest.timeInMillis, false)
        days.setMaxDateMillis(latest().timeInMillis)
        // With no earlier choice, the day wheel starts at the earliest allowed moment; the time
        // wheel is positioned only when a date was given.
        days.setDateFromCalendar(date ?: earliest, true)
        date?.let { times.selectHourMinute(it[Calendar.HOUR_OF_DAY], it[Calendar.MINUTE]) }
        BottomDialog.showIn(view, activity.supportFragmentManager, activity, false) {
            positiveButton {
                val day = days.date
                val time = times.time
                // Starts from now, so if either wheel has no value the calendar stays at now; that
                // case is rejected below anyway.
                val selected = CalendarProvider.now().apply {
                    // Seconds are zeroed here and milliseconds on the next line, so the chosen
                    // minute is exact.
                    if (day != null && time != null) set(day.year, day.month, day.day, time.hours, time.minutes, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                if (day != null && time != null && check(selected)) dateListener?.invoke(selected)
                else errorListener?.invoke(context.getString(R.string.checkout_error_time))
            }
            // The as-soon-as-possible button only notifies the clear listener; it goes through no
            // check.
            button(R.string.checkout_time_asap) { clearListener?.invoke() }
        }
    }

    fun formatDate(date: Calendar): String = DateFormatter(AppModeHolder.dateFormatPattern() + " HH:mm").format(date.time)

    /**
     * Время ещё можно заказать; иначе сообщение.
     */
    fun isDateValid(date: Calendar?, context: Context): Boolean {
        if (date != null && check(date)) return true
        // The message dialog has a single OK button with no action.
        context.showDialog(R.string.checkout_error_time) { positiveButton { } }
        return false
    }

    private fun check(date: Calendar): Boolean {
        // Example: with a 60-minute minimum and now at 12:00, 12:30 fails the lower bound.
        if (date.before(earliest()) || date.after(latest())) return false
        // When only working hours count, at least one period of that date's work day must contain
        // the chosen time.
        return !settings.isOnlyWork() || WorkDayResolver.resolve(date).periods.any { it.isCurrentTimeBetweenTimePeriod(date, true) }
    }
}
