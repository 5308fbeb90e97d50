package com.norneno.data.dto.settings

import json.SerializedName

data class PeriodLimit(
    @SerializedName("minimum_minutes") val minimumMinutes: Int?,
    @SerializedName("maximum_days") val maximumDays: Int?,
)
