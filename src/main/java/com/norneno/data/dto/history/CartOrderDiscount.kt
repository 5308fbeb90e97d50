/*
 * Discount part of an order: an integer items value and optional pickup discount details, both
 * nullable.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CartOrderDiscount(
        @SerializedName("items") val items: Int?,
        @SerializedName("pickup") val pickup: CartOrderPickup?
) : Serializable
