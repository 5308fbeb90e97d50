package logic

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.specialOffers.SpecialOfferType
import i2.roundCost
import m1.AppModeHolder
import m1.SessionHolder
import q1.Basket
import settings.AppSettings
import state.DeliveryState
import state.PickupState
import kotlin.math.min

/**
 * Стоимость корзины: сумма позиций, скидка акций, доставка (бесплатная от суммы), оплата бонусами и их начисление.
 */
object BasketCalculator {

    private val bonusesSettings get() = AppSettings.getBonusesSettings()

    /**
     * Сумма позиций (без подарков) по их ценам с акциями; useOriginalPrice - без акций.
     */
    private fun sumOf(products: List<CartItem>, useOriginalPrice: Boolean = false, filter: (CartItem) -> Boolean = { true }): Double =
        products.filter { !it.isFreeItem && filter(it) }.sumOf {
            it.chosenParameter.getCalculatedPriceFull(it.count, true, useOriginalPrice, it.cartSettings.modifiersMultiplier)
        }

    fun calculateSum(basket: Basket): Double = sumOf(basket.getProducts())

    /**
     * Итог для кнопки корзины и меню: позиции (со скидками акций на цену или без), с доставкой или без.
     */
    fun calculate(basket: Basket, products: List<CartItem>, includeDelivery: Boolean, includeDiscount: Boolean): Double {
        val sum = sumOf(products, useOriginalPrice = !includeDiscount)
        return if (includeDelivery) sum + calculateDelivery(basket, 0.0) else sum
    }

    fun calculateTotal(basket: Basket, bonusToPay: Double): Double {
        val sum = (calculateSum(basket) - DiscountCalculator.getDiscount(basket)).coerceAtLeast(0.0)
        return (sum + calculateDelivery(basket, bonusToPay) - bonusToPay).coerceAtLeast(0.0).roundCost()
    }

    /**
     * Доставка бесплатна без платной доставки, по акции или от суммы позиций, что учитываются для бесплатной доставки
     * (без скидки; оплата бонусами вычитается, если настройки бонусов не считают её).
     */
    fun calculateDelivery(basket: Basket, bonusToPay: Double): Double {
        if (!AppModeHolder.isDelivery() || basket.isEmpty() || DeliveryState.isFreeDelivery()) return 0.0
        if (basket.getSpecialOffers().any { it.type == SpecialOfferType.FREE_DELIVERY }) return 0.0
        var sum = sumOf(basket.getProducts()) { it.cartSettings.freeDelivery } - DiscountCalculator.getDiscount(basket)
        if (bonusesSettings?.freeDelivery != true) sum -= bonusToPay
        val freeFrom = DeliveryState.getFreeDeliverySum()
        return if (freeFrom > 0 && sum >= freeFrom) 0.0 else DeliveryState.getDeliveryPrice()
    }

    /**
     * Сумма для минимального заказа: позиции, что для него учитываются, без скидки
     * (оплата бонусами вычитается, если настройки бонусов не считают её).
     */
    fun calculateMinimumSum(basket: Basket, bonusToPay: Double): Double {
        var sum = sumOf(basket.getProducts()) { it.cartSettings.minimumSum } - DiscountCalculator.getDiscount(basket)
        if (bonusesSettings?.minimumSum != true) sum -= bonusToPay
        return sum
    }

    fun getMinimumOrder(): Double = if (AppModeHolder.isDelivery()) DeliveryState.getMinOrderSum() else PickupState.getMinOrderSum()

    /**
     * Сколько можно оплатить бонусами: доля правил от позиций, которые можно оплатить бонусами, не больше баланса клиента.
     */
    fun calculateBonusToPay(basket: Basket): Double {
        if (!AppSettings.isBonusesEnabled() || SessionHolder.isGuest) return 0.0
        val percent = bonusesSettings?.ruleSettings?.withdraw?.items ?: return 0.0
        val base = sumOf(basket.getProducts()) { it.bonuses?.withdraw != false }
        val balance = SessionHolder.getClient()?.balance ?: 0.0
        return min(balance, base * percent / 100).coerceAtLeast(0.0).roundCost()
    }

    /**
     * Бонусы за заказ: процент правил от позиций с начислением; при оплате бонусами - только если правила разрешают,
     * за вычетом оплаченного (decrease); акция без начисления бонусов отменяет начисление.
     */
    fun calculateBonusesReturn(basket: Basket, bonusPaid: Double): Double {
        val accrual = bonusesSettings?.ruleSettings?.accrual ?: return 0.0
        if (bonusPaid > 0 && accrual.withdraw != true) return 0.0
        if (basket.getSpecialOffers().any { !it.accrualBonusesEnabled }) return 0.0
        var base = sumOf(basket.getProducts()) { it.bonuses?.accrual != false }
        if (accrual.decrease == true) base -= bonusPaid
        return (base * (accrual.itemsPercent ?: 0.0) / 100).coerceAtLeast(0.0).roundCost()
    }
}
