/*
 * Holds category and item id lists read from JSON, plus two mutable fields for the matching
 * category and cart objects, null until assigned.
 */
package com.norneno.data.dto.specialOffers

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.CategoryFood
import com.google.gson.annotations.SerializedName

data class Ids(
    @SerializedName("categories")
    val categories: List<Int>?,
    @SerializedName("items")
    val items: List<Int>?
) {
    var categoriesFood: List<CategoryFood>? = null
    var itemsCart: List<CartItem>? = null
}
