package q1

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.specialOffers.SpecialOffer

/**
 * Корзина: позиции заказа, введённые промокоды, применённые акции и сумма оплаты бонусами;
 * сообщает слушателям о каждом изменении.
 */
class Basket(products: List<CartItem> = emptyList()) {

    interface Listener {
        fun onBasketChanged()
    }

    private val products = products.toMutableList()
    private val listeners = mutableListOf<Listener>()
    private val promoCodes = mutableListOf<SpecialOffer>()
    private var specialOffers: List<SpecialOffer> = emptyList()

    /**
     * Сколько заказа оплачивается бонусами.
     */
    var bonusBalance: Double = 0.0
        private set

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun isEmpty(): Boolean = products.isEmpty()

    fun getProducts(): List<CartItem> = products.toList()

    /**
     * Количество товаров (с учётом количества каждой позиции).
     */
    fun productCount(): Int = products.sumOf { it.count }

    /**
     * Количество товаров с параметром [parameterId] (по всем позициям с этим параметром).
     */
    fun countInBasket(parameterId: Int): Int = products.filter { it.parameterId == parameterId }.sumOf { it.count }

    /**
     * Добавляет count штук блюда с параметром (и выбранными модификаторами): такая же позиция увеличивается.
     */
    fun add(food: Food, parameter: FoodParameter, count: Int = 1) {
        val same = products.find { !it.isFreeItem && it.chosenParameter.sameWithParameter(parameter) }
        if (same != null) same.count += count else products.add(CartItem(food, parameter, count))
        notifyChanged()
    }

    /**
     * Убирает одну штуку последней добавленной позиции с параметром parameterId.
     */
    fun remove(parameterId: Int) {
        val item = products.lastOrNull { it.parameterId == parameterId } ?: return
        item.decCount()
        if (item.count == 0) products.remove(item)
        notifyChanged()
    }

    fun increment(item: CartItem) {
        item.incCount()
        notifyChanged()
    }

    fun decrement(item: CartItem) {
        item.decCount()
        if (item.count == 0) products.remove(item)
        notifyChanged()
    }

    fun delete(item: CartItem) {
        products.remove(item)
        notifyChanged()
    }

    fun clear() {
        products.clear()
        promoCodes.clear()
        specialOffers = emptyList()
        bonusBalance = 0.0
        notifyChanged()
    }

    fun setBonusPayment(amount: Double, notify: Boolean) {
        bonusBalance = amount
        if (notify) notifyChanged()
    }

    /**
     * Акции по введённым промокодам.
     */
    fun getPromoCodes(): List<SpecialOffer> = promoCodes.toList()

    fun addPromoCode(offer: SpecialOffer) {
        promoCodes.removeAll { it.id == offer.id }
        promoCodes.add(offer)
        notifyChanged()
    }

    /**
     * Акции, которые сейчас действуют на корзину (их считает SpecialOfferManager).
     */
    fun getSpecialOffers(): List<SpecialOffer> = specialOffers

    fun setSpecialOffers(offers: List<SpecialOffer>) {
        specialOffers = offers
    }

    fun restore(basket: Basket) {
        products.clear()
        products.addAll(basket.products.map { it.clone() })
        notifyChanged()
    }

    private fun notifyChanged() {
        listeners.toList().forEach { it.onBasketChanged() }
    }
}
