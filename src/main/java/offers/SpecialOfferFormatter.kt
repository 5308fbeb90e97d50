/*
 * Builds the offer line shown on a cart item from the basket_item_offer template, filling in the
 * offer name and a discount shown either as a percent or as a cost.
 */
package offers

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.cart.CartSpecialOffer
import com.norneno.data.dto.cart.CartSpecialOfferType
import i2.ResourceUtils
import i2.formatCost
import i2.formatCostNumber

/**
 * Строка акции в позиции корзины: название и скидка, для скольких штук из [count].
 */
object SpecialOfferFormatter {

    fun format(offer: CartSpecialOffer, count: Int): String? {
        if (offer.forCount <= 0) return null
        val discount = if (offer.type == CartSpecialOfferType.DISCOUNT_PERCENT) {
            "${offer.discountAmount.formatCostNumber()}%"
        } else {
            offer.discountAmount.formatCost()
        }
        val text = ResourceUtils.getString(R.string.basket_item_offer).format(offer.name, discount)
        // The count suffix is added only when the offer covers fewer items than the cart line
        // holds: forCount 2 with count 5 gives "text × 2", while forCount 5 with count 5 gives the
        // text alone.
        return if (offer.forCount < count) "$text × ${offer.forCount}" else text
    }
}
