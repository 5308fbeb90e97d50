package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

/**
 * Опция для номенклатуры
 * recommend - признак рекомендации
 * hide_cost_if_zero - прятать ли цену, если она нулевая
 * only_informing - позиция несет только информативную функцию
 */
data class FoodOptions(
    @SerializedName("recommend")
    val recommend: Boolean = false,
    @SerializedName("hide_cost_if_zero")
    val hideCostIfZero: Boolean = false,
    @SerializedName("only_informing")
    val onlyInforming: Boolean = false
) {
    /**
     * Food parcels these three flags as a boolean array in declaration order, so adding or
     * reordering fields must be matched in Food's parcel code.
     */
    override fun toString(): String {
        return "FoodOptions(recommend=$recommend, hideCostIfZero=$hideCostIfZero, onlyInforming=$onlyInforming)"
    }
}
