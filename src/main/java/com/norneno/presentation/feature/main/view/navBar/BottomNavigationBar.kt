/*
 * A horizontal bar of equal-width text tabs, one per BottomNavigationItem, except SALES when sales
 * are hidden. Tabs are built only when a non-null listener is set, and they are rebuilt on each
 * such call. The basket tab shows the basket's rounded cost once both a basket and the tabs exist,
 * so setBasket and setListener can be called in either order. selectTab maps a menu section to its
 * tab and marks only that tab as selected.
 */
package com.norneno.presentation.feature.main.view.navBar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import logic.BasketCalculator as PriceCalculator
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import extensions.getPrimaryColor
import i2.getThemeColor
import i2.roundCost
import q1.Basket
import settings.AppSettings
import x4.BottomNavigationItem

/**
 * Нижнее меню: вкладки разделов, у корзины - её стоимость.
 */
class BottomNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var listener: ((BottomNavigationItem) -> Unit)? = null
    private var basket: Basket? = null
    private val tabs = linkedMapOf<BottomNavigationItem, TextView>()
    /**
     * Selected tabs use the primary colour and all others the light toolbar text colour; the theme
     * is read lazily, at the first tab creation.
     */
    private val tabColors by lazy {
        ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(context.getPrimaryColor(), context.getThemeColor(R.attr.colorToolbarTextLight))
        )
    }

    init {
        orientation = HORIZONTAL
    }

    private fun createTabs() {
        // Old views and map entries are cleared, so a repeated setListener call does not duplicate
        // tabs.
        removeAllViews()
        tabs.clear()
        val items = BottomNavigationItem.values().filter {
            !(it == BottomNavigationItem.SALES && AppSettings.isSaleHidden())
        }
        items.forEach { item ->
            val tab = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextColor(tabColors)
                setText(titleOf(item))
                setOnClickListener { listener?.invoke(item) }
            }
            // A width of 0 with weight 1 gives every tab an equal share of the bar.
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            tabs[item] = tab
        }
        // New tabs show plain titles, so the basket cost has to be applied again here.
        refreshBasketCost()
    }

    private fun titleOf(item: BottomNavigationItem): Int = when (item) {
        BottomNavigationItem.MENU -> R.string.side_menu
        BottomNavigationItem.SALES -> R.string.side_sales
        BottomNavigationItem.BASKET -> R.string.side_basket
        BottomNavigationItem.HISTORY -> R.string.side_order_history
        BottomNavigationItem.PROFILE -> R.string.side_profile
        BottomNavigationItem.ADDITIONAL -> R.string.side_additional
    }

    fun setListener(listener: ((BottomNavigationItem) -> Unit)?) {
        this.listener = listener
        // A null listener keeps the existing tabs, and their clicks then do nothing.
        if (listener != null) createTabs()
    }

    fun setBasket(basket: Basket) {
        this.basket = basket
        refreshBasketCost()
    }

    /**
     * False until a non-null listener has been set.
     */
    fun hasMenuItems(): Boolean = tabs.isNotEmpty()

    fun refreshBasketCost() {
        val basket = basket ?: return
        val tab = tabs[BottomNavigationItem.BASKET] ?: return
        // The cost is rounded to two places: 0.004 becomes 0.0, so the tab shows its basket title
        // instead of a cost.
        val cost = PriceCalculator.calculate(basket, basket.getProducts(), true, false).roundCost()
        tab.text = if (cost > 0) context.getString(R.string.cost_format, cost) else context.getString(R.string.side_basket)
    }

    /**
     * Отмечает вкладку раздела type.
     */
    fun selectTab(type: MenuTypeItem) {
        val selected = when (type) {
            MenuTypeItem.MENU -> BottomNavigationItem.MENU
            MenuTypeItem.SALE -> BottomNavigationItem.SALES
            MenuTypeItem.BASKET -> BottomNavigationItem.BASKET
            MenuTypeItem.ORDER_HISTORY -> BottomNavigationItem.HISTORY
            MenuTypeItem.PROFILE -> BottomNavigationItem.PROFILE
            MenuTypeItem.ADDITIONAL -> BottomNavigationItem.ADDITIONAL
            else -> null
        }
        // Types with no tab give null, which deselects every tab.
        tabs.forEach { (item, tab) -> tab.isSelected = item == selected }
    }
}
