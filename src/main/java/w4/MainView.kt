package w4

import com.norneno.data.dto.leftmenu.MenuTypeItem
import q1.Basket

/**
 * Оболочка главной активности: боковое и нижнее меню, текущий экран верхнего уровня.
 */
interface MainView {
    val currentType: MenuTypeItem?
    fun applyCurrentType(type: MenuTypeItem)
    fun selectType(type: MenuTypeItem, force: Boolean = false, clearContainer: Boolean = true): Boolean
    fun updateBasketCost(cost: Double)
    fun updateMenuItems()
    fun setProfileTitle(name: String?)
    fun setBasket(basket: Basket)
    fun collapseMenu()
    fun setBottomMenuCollapseListener(listener: (() -> Unit)?)
}
