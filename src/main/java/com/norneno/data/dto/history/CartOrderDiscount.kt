package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

data class CartOrderDiscount(
        @c_2("items") val items: Int?,
        @c_2("pickup") val pickup: CartOrderPickup?
) : Serializable
