/*
 * Optional per-item pricing flags. CartOrderItem.getFullPrice reads only modifiersMultiplier,
 * which repeats modifier costs once per unit when true.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CartOrderItemSettings(
        @SerializedName("discount") val discount: Boolean?,
        @SerializedName("free_delivery") val freeDelivery: Boolean?,
        @SerializedName("minimum_sum") val minimumSum: Boolean?,
        @SerializedName("modifiers_multiplier") val modifiersMultiplier: Boolean?,
) : Serializable
