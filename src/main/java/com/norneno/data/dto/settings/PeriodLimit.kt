/*
 * Gson-parsed time window: an optional lower bound in minutes and an optional upper bound in days.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class PeriodLimit(
    @SerializedName("minimum_minutes") val minimumMinutes: Int?,
    @SerializedName("maximum_days") val maximumDays: Int?,
)
