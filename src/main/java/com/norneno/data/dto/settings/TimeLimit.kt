/*
 * Pairs separate period limits for delivery and pickup; either may be absent.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class TimeLimit(
    @SerializedName("delivery")
    val deliveryLimit: PeriodLimit?,
    @SerializedName("pickup")
    val pickupLimit: PeriodLimit?,
)
