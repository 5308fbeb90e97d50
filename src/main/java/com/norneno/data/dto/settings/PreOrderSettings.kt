/*
 * Pre-order settings from Gson: three non-null flags plus optional timeLimits, which the
 * PreOrderSettingsKt extensions read null-safely.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class PreOrderSettings(
    @SerializedName("only_in_work_time") val isOnlyWorkTime: Boolean,
    @SerializedName("always") val isAlways: Boolean,
    @SerializedName("time_limits") val timeLimits: TimeLimit?,
    @SerializedName("enable") val enable: Boolean
)
