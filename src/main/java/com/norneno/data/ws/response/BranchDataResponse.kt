/*
 * Parses one branch's menu payload of settings, categories, items, modifier groups, special offers
 * and labels, and exposes filtered views over it. Offers and categories are filtered by their own
 * isItVisible. Items are filtered by publication or visibility and also by their category's
 * visibility through isVisibleFood. The filtered getters build new mutable lists, so callers can
 * edit the results without changing data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.BaseNomenclature
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.MenuFood
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.google.gson.annotations.SerializedName

class BranchDataResponse : BaseResponse<BranchDataResponse.Data?>() {

    class Data {
        @SerializedName("settings")
        var regionalSettings: RegionalSettings? = null

        @SerializedName("categories")
        var categoryFoods: List<CategoryFood>? = null

        @SerializedName("items")
        var items: List<Food>? = null

        @SerializedName("modifiers_groups")
        var categoryModifiers: List<CategoryModifiers>? = null

        @SerializedName("special_offers")
        var specialOffers: List<SpecialOffer>? = null

        @SerializedName("labels")
        var labels: List<Label>? = null

        /**
         * Has no SerializedName annotation and can be assigned after parsing through setMenuFood.
         */
        var menuFood: MenuFood? = null
    }

    fun getRegionalSettings(): RegionalSettings? = data?.regionalSettings

    fun getSpecialOffers(): MutableList<SpecialOffer>? = data?.specialOffers?.filter { it.isItVisible() }?.toMutableList()

    fun getCategories(): MutableList<CategoryFood>? = data?.categoryFoods?.filter { it.isItVisible() }?.toMutableList()

    /**
     * With withPublished true, an item is kept when isPublished holds; with false, isItVisible
     * decides instead. In both cases the item's category must pass isVisibleFood, so a published
     * item in a hidden category is dropped.
     */
    fun getItems(withPublished: Boolean = true): MutableList<Food>? = data?.items?.filter {
        (if (withPublished) it.isPublished() else it.isItVisible()) && isVisibleFood(it)
    }?.toMutableList()

    fun getLabels(): List<Label>? = data?.labels

    fun getMenuFood(): MenuFood? = data?.menuFood

    /**
     * Does nothing while data is null, so a value passed before any payload exists is not stored.
     */
    fun setMenuFood(value: MenuFood?) {
        data?.menuFood = value
    }

    val modifiers: List<CategoryModifiers>? get() = data?.categoryModifiers

    // A food is hidden only when its category is present and not visible.
    fun isVisibleFood(food: Food?): Boolean =
        data?.categoryFoods == null || data!!.categoryFoods!!
            .find { food != null && it.id == food.categoryId }?.isItVisible() ?: true
}
