package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

data class CartOrderItemSettings(
        @c_2("discount") val discount: Boolean?,
        @c_2("free_delivery") val freeDelivery: Boolean?,
        @c_2("minimum_sum") val minimumSum: Boolean?,
        @c_2("modifiers_multiplier") val modifiersMultiplier: Boolean?,
) : Serializable
