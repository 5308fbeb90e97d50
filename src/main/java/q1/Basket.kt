package q1

import com.norneno.data.dto.cart.CartItem

/**
 * Корзина: позиции заказа; сообщает слушателям о каждом изменении.
 */
class Basket(products: List<CartItem> = emptyList()) {

    interface Listener {
        fun onBasketChanged()
    }

    private val products = products.toMutableList()
    private val listeners = mutableListOf<Listener>()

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

    fun restore(basket: Basket) {
        products.clear()
        products.addAll(basket.products.map { it.clone() })
        notifyChanged()
    }

    private fun notifyChanged() {
        listeners.toList().forEach { it.onBasketChanged() }
    }
}
