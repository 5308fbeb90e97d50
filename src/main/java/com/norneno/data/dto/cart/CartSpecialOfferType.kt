package com.norneno.data.dto.cart

/**
 * Discount kinds, parcelled by constant name, so renames break reading.
 */
enum class CartSpecialOfferType {
    DISCOUNT_FIXED,
    DISCOUNT_PERCENT
}
