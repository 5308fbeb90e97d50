package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

data class CartOrder(
    @c_2("discounts")
    val discount: CartOrderDiscount?,
    @c_2("delivery")
    val delivery: Int?,
    @c_2("items")
    val items: List<CartOrderItem>,
    @c_2("bonuses")
    val bonuses: CartBonuses?,
    @c_2("offers")
    var offers: MutableList<HistorySpecialOffer>?
) : Serializable
