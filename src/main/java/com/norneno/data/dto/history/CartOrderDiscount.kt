package com.norneno.data.dto.history

import ea.c_2

data class CartOrderDiscount(
        @c_2("items") val items: Int?,
        @c_2("pickup") val pickup: CartOrderPickup?
)
