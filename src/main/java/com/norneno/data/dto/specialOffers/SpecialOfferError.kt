/*
 * Error codes for special offers, with NONE as the no-error value; lacking @SerializedName, Gson
 * would match these by exact constant name.
 */
package com.norneno.data.dto.specialOffers

enum class SpecialOfferError {
    NONE,
    PROMO_COUNT,
    FIRST_PURCHASE,
    PROMO_REUSE,
    AUTHORIZED,
    CATEGORIES_IN_BASKET,
    DATE_WORK,
    DAY_WORK,
    DELIVERY,
    ITEMS_IN_BASKET,
    PICKUP,
    SUM,
    TIME_WORK,
    WORK_WITH_BONUSES,
    NO_ITEMS_FOR_FREE_ITEM,
    BIRTHDAY
}
