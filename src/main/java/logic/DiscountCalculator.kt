/*
 * Sums the promotion discounts that item prices do not already show, then rounds the total with
 * roundCost. The first part is the per-item offers recorded on each non-gift basket item. The
 * second is the whole-order percent or fixed offers, computed on the full cost of the items that
 * allow a discount.
 */
package logic

import com.norneno.data.dto.cart.CartSpecialOfferType
import com.norneno.data.dto.specialOffers.SpecialOfferType
import i2.roundCost
import q1.Basket
import kotlin.math.min

/**
 * Скидка акций, не показанная в ценах позиций: на позиции (по их акциям) и на весь заказ (от позиций со скидкой).
 */
object DiscountCalculator {

    fun getDiscount(basket: Basket): Double {
        val products = basket.getProducts().filter { !it.isFreeItem }
        val itemsDiscount = products.sumOf { item ->
            val price = item.chosenParameter.getCalculatedPrice(false)
            item.chosenParameter.specialOffers.filter { !it.showInOldPrice }.sumOf { offer ->
                val unit = if (offer.type == CartSpecialOfferType.DISCOUNT_PERCENT) price * offer.discountAmount / 100 else offer.discountAmount
                // Each discount unit is capped at the item price, then multiplied by the units it
                // covers: a 30% offer on a price of 200 for 2 units gives 60 × 2 = 120.
                min(unit, price) * offer.forCount
            }
        }
        val base = products.filter { it.cartSettings.discount }.sumOf {
            it.chosenParameter.getCalculatedPriceFull(it.count, modifiersMultiplier = it.cartSettings.modifiersMultiplier)
        }
        val orderDiscount = basket.getSpecialOffers().sumOf {
            when (it.type) {
                SpecialOfferType.PERCENT_DISCOUNT_ON_ALL_ORDER -> base * (it.discount ?: 0.0) / 100
                SpecialOfferType.FIXED_DISCOUNT_ON_ALL_ORDER -> min(it.discount ?: 0.0, base)
                else -> 0.0
            }
        }
        return (itemsDiscount + orderDiscount).roundCost()
    }
}
