package com.norneno.data.dto.specialOffers

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.CategoryFood
import com.google.gson.annotations.SerializedName as c_2

data class Ids(
    @c_2("categories")
    val categories: List<Int>?,
    @c_2("items")
    val items: List<Int>?
) {
    var categoriesFood: List<CategoryFood>? = null
    var itemsCart: List<CartItem>? = null
}
