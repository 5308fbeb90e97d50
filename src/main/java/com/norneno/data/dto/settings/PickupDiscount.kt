/*
 * Pickup discount read by Gson: an amount, a summation flag, an optional DiscountType and a
 * fromSum value.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.DiscountType
import com.google.gson.annotations.SerializedName

data class PickupDiscount(
    @SerializedName("amount") val amount: Double,
    @SerializedName("summation") val isSummation: Boolean,
    @SerializedName("type") val type: DiscountType?,
    @SerializedName("from_sum") val fromSum: Double,
)
