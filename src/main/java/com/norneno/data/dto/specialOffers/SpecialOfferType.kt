/*
 * Enumerates special offer kinds read from JSON, each tied to a string resource for its message,
 * with Gson mapping the snake_case key on each constant through @SerializedName.
 * SpecialOfferTypeParser classifies a type by searching its constant name, so renaming a constant
 * here can change whether it counts as a discount or a free item.
 */
package com.norneno.data.dto.specialOffers

import androidx.annotation.StringRes
import com.NorneNo.SaratovOsaka24.R
import com.google.gson.annotations.SerializedName

enum class SpecialOfferType(@StringRes val messageRes: Int) {
    /**
     * Each free-item constant has a matching info_special_offer_free_item* resource.
     */
    @SerializedName("free_item_to_choose")
    FREE_ITEM_TO_CHOOSE(R.string.info_special_offer_free_item),
    
    @SerializedName("free_item_to_choose_if_buy_items")
    FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS(R.string.info_special_offer_free_item_if_buy_items),
    
    @SerializedName("free_item_to_choose_if_buy_items_from_categories")
    FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS_FROM_CATEGORIES(R.string.info_special_offer_free_item_if_buy_items_from_categories),
    
    /**
     * The name FREE_DELIVERY contains neither the word DISCOUNT nor FREE_ITEM, so substring checks
     * on those words do not match it.
     */
    @SerializedName("free_delivery")
    FREE_DELIVERY(R.string.info_special_offer_free_delivery),

    /**
     * The fixed discount constants follow the same set of scopes as the percent ones further down,
     * differing in the FIXED/PERCENT prefix and in their resource ids.
     */
    @SerializedName("fixed_discount_on_all_order")
    FIXED_DISCOUNT_ON_ALL_ORDER(R.string.info_special_offer_fixed_discount_all_order),
    
    @SerializedName("fixed_discount_on_items_from_categories")
    FIXED_DISCOUNT_ON_ITEMS_FROM_CATEGORIES(R.string.info_special_offer_fixed_discount_on_items_from_categories),
    
    @SerializedName("fixed_discount_on_items")
    FIXED_DISCOUNT_ON_ITEMS(R.string.info_special_offer_fixed_discount_on_items),
    
    @SerializedName("fixed_discount_on_next_item")
    FIXED_DISCOUNT_ON_NEXT_ITEM(R.string.info_special_offer_fixed_discount_on_next_item),
    
    @SerializedName("fixed_discount_on_next_item_from_categories")
    FIXED_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES(R.string.info_special_offer_fixed_discount_on_next_item_from_categories),

    /**
     * The MINIMUM_COST constants, here and in the percent group, use resources named info_*
     * without the special_offer segment that the other constants' resources have.
     */
    @SerializedName("fixed_discount_on_item_with_minimum_cost_in_cart")
    FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART(R.string.info_fixed_discount_on_item_with_minimum_cost_in_cart),
    
    @SerializedName("fixed_discount_on_item_with_minimum_cost_from_items")
    FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS(R.string.info_fixed_discount_on_item_with_minimum_cost_from_items),
    
    @SerializedName("fixed_discount_on_item_with_minimum_cost_from_categories")
    FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES(R.string.info_fixed_discount_on_item_with_minimum_cost_from_categories),

    /**
     * Percent discounts list the same scopes in the same order as the fixed group: whole order,
     * items from categories, items, next item, next item from categories, then the minimum-cost
     * variants.
     */
    @SerializedName("percent_discount_on_all_order")
    PERCENT_DISCOUNT_ON_ALL_ORDER(R.string.info_special_offer_percent_discount_all_order),

    @SerializedName("percent_discount_on_items_from_categories")
    PERCENT_DISCOUNT_ON_ITEMS_FROM_CATEGORIES(R.string.info_special_offer_percent_discount_on_items_from_categories),

    @SerializedName("percent_discount_on_items")
    PERCENT_DISCOUNT_ON_ITEMS(R.string.info_special_offer_percent_discount_on_items),

    @SerializedName("percent_discount_on_next_item")
    PERCENT_DISCOUNT_ON_NEXT_ITEM(R.string.info_special_offer_percent_discount_on_next_item),

    @SerializedName("percent_discount_on_next_item_from_categories")
    PERCENT_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES(R.string.info_special_offer_percent_discount_on_next_item_from_categories),

    @SerializedName("percent_discount_on_item_with_minimum_cost_in_cart")
    PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART(R.string.info_percent_discount_on_item_with_minimum_cost_in_cart),

    @SerializedName("percent_discount_on_item_with_minimum_cost_from_items")
    PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS(R.string.info_percent_discount_on_item_with_minimum_cost_from_items),

    /**
     * The semicolon after the last constant ends the entry list; it is required only if members
     * are added to the enum body.
     */
    @SerializedName("percent_discount_on_item_with_minimum_cost_from_categories")
    PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES(R.string.info_percent_discount_on_item_with_minimum_cost_from_categories);
}
