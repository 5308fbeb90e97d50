/*
 * Cart settings from JSON: a nullable lead-time flag and notice text.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class InfoCart(
    @SerializedName("lead_time")
    val leadTime: Boolean?,
    @SerializedName("notice")
    val notice: String?
)
