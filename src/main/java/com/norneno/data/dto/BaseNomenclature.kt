package com.norneno.data.dto

import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.sale.SaleWorkTime

import com.google.gson.annotations.SerializedName

import datetime.CalendarProvider
import h2.DayOfWeekFormatter
import datetime.TimeUtils

import java.util.Calendar
import java.util.Date

import m1.AppModeHolder

/**
 * @param dateAvailable Дата начала показа объекта.
 * @param dateExpiration Дата окончания показа объекта.
 * @param timePeriod Время периода показа объекта.
 */
abstract class BaseNomenclature {

    @SerializedName("date_available")
    var dateAvailable: Date? = null

    @SerializedName("date_expiration")
    var dateExpiration: Date? = null

    @SerializedName("days_of_week")
    var daysOfWeek: DaysOfWeek? = null

    @SerializedName("time_periods")
    var timePeriod: SaleWorkTime? = null

    /**
     * Заведения, в которых элемент скрыт. (для самовывоза)
     */
    @SerializedName("hide_for_pickups_ids")
    var hideForPickupsIds: List<Int>? = null

    /**
     * Зоны, в которых элемент скрыт. (для доставки)
     */
    @SerializedName("hide_for_districts_ids")
    var hideForDistrictsIds: List<Int>? = null

    /**
     * Виден ли элемент номенклатуры по дате.
     */
    fun isDateWork(c: Calendar = CalendarProvider.now()): Boolean {

        val currentDate = c.time
        val currentTime = currentDate.time

        val dateAvailableTime = dateAvailable?.time
        // A null bound leaves that side open. Bounds are inclusive, so a current time exactly
        // equal to either date still counts as visible.
        if ((dateAvailableTime != null) && (currentTime < dateAvailable!!.time)) return false

        val dateExpirationTime = dateExpiration?.time
        if (dateExpirationTime != null && currentTime > dateExpiration!!.time) return false

        return true
    }

    /**
     * Виден ли элемент номенклатуры по дню.
     */
    fun isDayWork(c: Calendar = CalendarProvider.now()): Boolean {
        // When daysOfWeek is null, every day passes. When it is set but its days are null or
        // empty, no day passes.
        val dayOfWeek = DayOfWeekFormatter.getDayOfWeek(c).toString();
        return daysOfWeek?.let { it.days.orEmpty().contains(dayOfWeek) } ?: true
    }

    /**
     * Виден ли элемент номенклатуры по времени.
     */
    fun isTimeWork(c: Calendar = CalendarProvider.now()): Boolean {
        val periods = this.timePeriod?.splitted
        if (periods.isNullOrEmpty()) return true

        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)
        // Hour and minute are not zero-padded, so 9:05 becomes "9:5".
        val canonical = "$hour:$minute";
        val now = TimeUtils.parseTime(canonical);

        return periods
        .map { TimePeriod(it) }
        .any {
            // The start is inclusive and the end exclusive. A 10:00–12:00 period matches at 10:00
            // but not at 12:00. One matching period is enough.
            return@any it.begin <= now && it.end > now;
        }
    }

    /**
     * Проверить скрытие в филиале: при доставке - по зоне, иначе - по заведению.
     */
    fun isHiddenInBranch(): Boolean {
        // Both branches check against the id of AppModeHolder.getCurrentBranch(). Only the list
        // used differs: districts in delivery mode, pickups otherwise.
        return when {
            AppModeHolder.isDelivery() -> isHiddenInDistrict()
            else -> isHiddenInPickup()
        }
    }

    /**
     * Проверить скрытие в зоне.
     */
    private fun isHiddenInDistrict(): Boolean {

        val district = AppModeHolder.getCurrentBranch()
        val districtId = district?.id

        // Nothing is hidden when the id list or the current branch id is null.
        return (hideForDistrictsIds != null && districtId != null) && hideForDistrictsIds!!.contains(districtId)
    }

    /**
     * Проверить скрытие в заведении.
     */
    private fun isHiddenInPickup(): Boolean {

        val pickup = AppModeHolder.getCurrentBranch()
        val pickupId = pickup?.id

        return (hideForPickupsIds != null && pickupId != null) && hideForPickupsIds!!.contains(pickupId)
    }

    /**
     * Является ли объект номенклатуры видимым для отображения по параметрам.
     */
    fun isItVisible(c: Calendar = CalendarProvider.now()): Boolean {
        // The checks short-circuit in this order, so the branch check runs only when date, day and
        // time all pass.
        return (isDateWork(c)
                && isDayWork(c)
                && isTimeWork(c)
                && !isHiddenInBranch())
    }
}
