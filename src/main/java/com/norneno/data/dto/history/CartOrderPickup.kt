/*
 * Pickup discount details: an amount kept as a string and a DiscountType, both nullable.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.DiscountType

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CartOrderPickup(
        @SerializedName("amount") val amount: String?,
        @SerializedName("type") val discountType: DiscountType?
) : Serializable
