package com.norneno.data.dto.history

import com.norneno.data.dto.DiscountType

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

data class CartOrderPickup(
        @c_2("amount") val amount: String?,
        @c_2("type") val discountType: DiscountType?
) : Serializable
