package calculation

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.locations.District
import m1.AppModeHolder
import q1.Basket

/**
 * Стоимость корзины: позиции (с модификаторами), со скидками акций или без, с доставкой или без.
 */
object PriceCalculator {

    fun calculate(basket: Basket, products: List<CartItem>, includeDelivery: Boolean, includeDiscount: Boolean): Double {
        val sum = products.filter { !it.isFreeItem }.sumOf {
            it.chosenParameter.getCalculatedPriceFull(it.count, true, !includeDiscount, true)
        }
        return if (includeDelivery && !basket.isEmpty()) sum + deliveryCost(sum) else sum
    }

    private fun deliveryCost(sum: Double): Double {
        if (!AppModeHolder.isDelivery()) return 0.0
        val settings = (AppModeHolder.getCurrentBranch() as? District)?.deliveryInfo ?: return 0.0
        val isFree = !settings.isPaidDeliveryEnabled || (settings.minSumFreeDelivery > 0 && sum >= settings.minSumFreeDelivery)
        return if (isFree) 0.0 else settings.deliveryCost
    }
}
