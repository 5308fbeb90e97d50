/*
 * Serializable Gson model of an order in history: its items, plus optional discounts, delivery
 * value, bonuses and special offers. Items is typed non-null, but Gson does not enforce that.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CartOrder(
    @SerializedName("discounts")
    val discount: CartOrderDiscount?,
    @SerializedName("delivery")
    val delivery: Int?,
    @SerializedName("items")
    val items: List<CartOrderItem>,
    @SerializedName("bonuses")
    val bonuses: CartBonuses?,
    @SerializedName("offers")
    var offers: MutableList<HistorySpecialOffer>?
) : Serializable
