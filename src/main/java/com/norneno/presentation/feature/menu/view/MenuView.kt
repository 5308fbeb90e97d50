/*
 * Declares what the menu screen's view exposes: labels, the food list and categories, header and
 * basket, search, special offers, pull-to-refresh, progress and error states, and listener hooks
 * for cart, search and the pickup-delivery switch.
 */
package com.norneno.presentation.feature.menu.view

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.PickupDeliverySwitcherView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView

import e2.FavoriteRepository

import q1.Basket

import progress.ProgressViewContract

import r5.SpecialOfferAdapter

import z4.FoodsAdapter

interface MenuView : ProgressViewContract {

    fun showLabels(labels: List<Label>?)

    /**
     * updateSearchItems defaults to true, so callers pass false to leave the search items
     * untouched.
     */
    fun updateItems(items: List<CategoryFood>, updateSearchItems: Boolean = true)

    fun showCategories()

    fun updateHeaderVisibility()

    fun updateBasket(basket: Basket)

    fun setupFoodItems(listener: FoodItemView.FoodItemListener, items: List<CategoryFood>, favoriteRepository: FavoriteRepository, basket: Basket)

    fun bindAdapter(adapter: FoodsAdapter?, categories: List<CategoryFood>)

    fun scrollToTop()

    fun clear()

    fun setSearchVisible(show: Boolean)

    fun setSpecialOfferAdapter(specialOfferAdapter: SpecialOfferAdapter)

    /**
     * The listener setters take nullable functions, so the type allows passing null.
     */
    fun setOnPullRefreshListener(listener: (() -> Unit)?)

    fun setRefresh(enable: Boolean)

    /**
     * The progress methods are restated from ProgressViewContract.
     */
    override fun showProgress()

    override fun hideProgress()

    fun showError()

    fun hideError()

    fun hideRefresh()

    /**
     * Returns the HeaderMacrosView showing the given macros.
     */
    fun showMacros(macros: Macros): HeaderMacrosView

    fun isSearchOpen(): Boolean

    fun hasItems(): Boolean

    fun getHeaderMenuView(): HeaderMenuView

    fun setOnCartClickListener(listener: (() -> Unit)?)

    fun setOnSearchClickListener(listener: (() -> Unit)?)

    fun setPickupDeliveryListener(listener: ((PickupDeliverySwitcherView.SwitcherTab, Boolean) -> Unit)?)

    fun hideSearch()

    fun getToolbar(): FSToolbar

}
