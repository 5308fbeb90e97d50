/*
 * Gson-mapped pickup settings that pair a base preparation time and minimum order amount with
 * alternative values. Each alternative comes with its own time periods, and for the order amount
 * also days, plus an enabled flag.
 */
package com.norneno.data.dto.pickup

import com.norneno.data.dto.delivery.TimePeriod

import com.google.gson.annotations.SerializedName

/**
 * Only the two preparation times are non-null Ints. Every other field may be null when the JSON
 * omits it, so callers must supply their own defaults.
 */
data class PickupSettings(
    @SerializedName("preparation_time")
    val preparationTime: Int,
    @SerializedName("other_preparation_time")
    val otherPreparationTime: Int,
    @SerializedName("other_preparation_time_periods")
    val otherPreparationTimePeriods: List<TimePeriod>?,
    @SerializedName("other_preparation_time_enabled")
    val isOtherPreparationTimeEnabled: Boolean?,
    @SerializedName("minimum_order_amount")
    val minOrderAmount: Double?,
    @SerializedName("other_minimum_order_amount")
    val otherMinOrderAmount: Double?,
    @SerializedName("other_minimum_order_amount_days")
    val otherMinOrderAmountDays: List<Int>?,
    @SerializedName("other_minimum_order_amount_periods")
    val otherMinimumOrderAmountPeriods: List<TimePeriod>?,
    @SerializedName("other_minimum_order_amount_enabled")
    val isOtherMinimumOrderAmountEnabled: Boolean?
)
