/*
 * Shows the food menu as a grid RecyclerView, with a toolbar, a pickup/delivery switcher, an
 * optional horizontal category strip, a special-offers strip, a labels strip and a search view.
 * The menu recycler switches between two adapters: foodsAdapter in MENU mode and
 * filteredFoodsAdapter in SEARCH mode. applyMode makes that switch, saving the scroll position and
 * app bar offset when search opens and restoring them when it closes. allFoods is a snapshot of
 * BranchCache items, and filteredFoods is the list FilteredFoodsAdapter renders, so filters change
 * it in place and then notify. bindAdapter creates the grid layout manager that updateItems relies
 * on, and menuMode survives instance-state save and restore.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import state.DeliveryState
import checkout.FeatureFlags
import state.PickupState
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.LightCategoryFood
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.FSRecyclerView
import com.norneno.presentation.base.view.PickupDeliverySwitcherView
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.layoutManager.FSGridLayoutManager
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import com.google.android.material.appbar.AppBarLayout
import d5.HeaderMenuData
import e2.FavoriteRepository
import toolbaritems.FeedBackToolbarItem
import analytics.CategoryAnalytics
import i2.NumberFormatUtils
import i2.ResourceUtils
import extensions.bindView
import i2.capitalizeFirst
import i2.getCollapsingBehavior
import i2.getThemeColor
import utils.dimenPx
import extensions.hide
import extensions.hideKeyboard
import i2.isNotNullOrEmpty
import androidx.core.view.isVisible
import extensions.show
import i2.setVisible
import m1.AppModeHolder
import settings.AppSettings
import q1.Basket
import r2.SpacingItemDecoration
import r5.SpecialOfferAdapter
import t2.PickupDeliveryListener
import cache.BranchCache
import z4.CategoryAdapter
import z4.CategorySmoothScroller
import z4.FilteredFoodsAdapter
import z4.FoodsAdapter
import z4.LabelsAdapter
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Child views are looked up by id through bindView, so they are only usable once the layout is
 * inflated; onFinishInflate does the one-time wiring of the search view, the special-offers strip
 * and the toolbar.
 */
class MenuViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), MenuView {
    /**
     * MENU shows foodsAdapter with mixed span sizes; SEARCH shows filteredFoodsAdapter with every
     * cell one span wide.
     */
    private enum class MenuMode {
        MENU, SEARCH,
    }

    private val pdSwitcher: PickupDeliverySwitcherView by bindView(R.id.menu_pd_switcher)

    private val menuToolbar: FSToolbar by bindView(R.id.menu_toolbar)
    private val categoryRecycler: FSRecyclerView by bindView(R.id.category_recycler)
    private val menuError: View by bindView(R.id.error_loading)
    private val appBarLayout: AppBarLayout by bindView(R.id.menu_appbar)
    private val specialOfferRecycler: RecyclerView by bindView(R.id.menu_special_offers)

    private val headerDivider: View by bindView(R.id.menu_search_divider)
    private val searchLabelsRecycler: RecyclerView by bindView(R.id.menu_search_labels)
    private val refreshView: SwipeRefreshLayout by bindView(R.id.menu_refresh)
    internal val menuRecycler: RecyclerView by bindView(R.id.menu_recycler_view)
    private val basketButton: BasketButtonView by bindView(R.id.menu_basket_button)
    private val searchView: SearchView by bindView(R.id.menu_search)

    /**
     * Lazy, so the value is computed once per view instance; later setupMenuLayoutManager calls,
     * including after a configuration change, reuse that first value.
     */
    private val spanCount: Int by lazy(SpanCountProvider(context))
    internal var foodsAdapter: FoodsAdapter? = null
    private var filteredFoodsAdapter: FilteredFoodsAdapter? = null
    private var labelsAdapter: LabelsAdapter? = null
    private var specialOfferAdapter: SpecialOfferAdapter? = null

    private var gridLayoutManager: FSGridLayoutManager? = null

    /**
     * Refilled from BranchCache by reloadFoods; the search filters only read from it.
     */
    private val allFoods = ArrayList<Food>()
    /**
     * This same instance is handed to FilteredFoodsAdapter in setupFoodItems, so it must be
     * changed with clear/addAll and never reassigned, or the adapter would keep showing the old
     * list.
     */
    private val filteredFoods = ArrayList<Food>()

    private var menuMode: MenuMode = MenuMode.MENU
    /**
     * Both values are captured when search opens and restored when it closes, so the menu comes
     * back where the user left it.
     */
    private var menuScrollPosition = 0
    private var appBarOffset = 0
    /**
     * While true, scrolling does not move the category strip; the scroll listener resets it to
     * false when the recycler goes idle.
     */
    internal var skipScrollSync = false

    private var deliveryInfoItem: FeedBackToolbarItem? = null
    private var categoriesItem: FeedBackToolbarItem? = null

    /**
     * Requires the menu recycler to have a LinearLayoutManager (or subclass); the hard cast throws
     * otherwise.
     */
    private val currentItem: Int
        get() = (menuRecycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    /**
     * The time is in minutes and is read from the pickup or delivery state, depending on the app
     * mode. For example, 60 gives "60 min", 150 gives "2 h 30 min" (150/60 = 2, 150%60 = 30), and
     * 3000 gives floor(3000/1440) = 2 days through the plural string.
     */
    private val timeDelivery: String
        get() {
            val minute = ResourceUtils.getString(R.string.header_menu_minute)
            val timeDelivery = if (!AppModeHolder.isDelivery()) PickupState.getTime() else DeliveryState.getTime()
            if (timeDelivery <= 90) {
                return "$timeDelivery $minute"
            } else {
                val days = floor(timeDelivery / 1440.0).roundToInt()
                if (days > 0) {
                    return ResourceUtils.getFormattedString(R.string.plurals_days_few, days, days)
                }
                val hour = ResourceUtils.getString(R.string.header_menu_hour)
                return "${timeDelivery / 60} $hour ${timeDelivery % 60} $minute"
            }
        }

    // In menu mode, food items take one span, all others fill the row
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Outside MENU mode every cell is one span, so search results fill spanCount columns per
        // row; with no foodsAdapter, MENU mode falls into the else branch and the item spans the
        // whole row.
        override fun getSpanSize(position: Int): Int {
            return if (menuMode == MenuMode.MENU) {
                when (foodsAdapter?.getItemViewType(position)) {
                    FoodsAdapter.TYPE_FOOD -> 1
                    else -> spanCount
                }
            } else 1
        }
    }

    /**
     * Remembers the last highlighted category so selectCategory can ignore the repeated calls that
     * each scroll event makes.
     */
    private var activeCategoryId: Int? = null

    override fun showCategories() {
        foodsAdapter?.showCategories()
    }

    /**
     * Drops the adapters and the refresh and basket listeners so the view stops calling back into
     * its owner; afterwards, adapter-based calls such as hideProgress do nothing until bindAdapter
     * runs again.
     */
    override fun clear() {
        foodsAdapter?.setListener(null)
        foodsAdapter = null
        filteredFoodsAdapter = null
        menuRecycler.adapter = null
        specialOfferAdapter = null
        specialOfferRecycler.adapter = null

        menuToolbar.clearItems()
        refreshView.setOnRefreshListener(null)
        basketButton.setOnClickListener(null)

        deliveryInfoItem = null
    }

    /**
     * Keeps the on-screen item anchored while the list grows. Example: 10 items, first visible at
     * position 4 with top 30 px, margin 8 and padding 0 give offset 22; if the adapter then has 11
     * items, the grid scrolls to position 5 at offset 22, so the same row stays put.
     */
    override fun updateItems(items: List<CategoryFood>, updateSearchItems: Boolean) {
        val previousCount = foodsAdapter?.itemCount ?: 0
        val topFirstVisibleViewPosition = gridLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val firstVisibleView = gridLayoutManager?.findViewByPosition(topFirstVisibleViewPosition)
        foodsAdapter?.updateItems(items)
        val newItemsCount = (foodsAdapter?.itemCount ?: 0) - previousCount
        val firstVisiblePosition = topFirstVisibleViewPosition + newItemsCount
        val margin = (firstVisibleView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        val offset = (firstVisibleView?.top ?: 0) - margin - menuRecycler.paddingTop

        // Re-anchoring is skipped in search mode, when two or more items were added, or when
        // removals push the position below zero.
        if (firstVisiblePosition >= 0 && menuMode != MenuMode.SEARCH && newItemsCount < 2) {
            gridLayoutManager?.scrollToPositionWithOffset(firstVisiblePosition, offset)
        }

        // Pulls fresh foods from BranchCache and reapplies any typed query to the search list.
        if (updateSearchItems) {
            reloadFoods()
        }

        // The categories badge is shown only while the search is closed and the header reports
        // categories.
        categoriesItem?.setBadgeWithAnimation((foodsAdapter?.isHeaderHasCategories() ?: false) && !isSearchOpen())

        // In category layout, the strip reappears unless it or the search view is already visible,
        // and it is rebuilt with its first category flagged.
        if (isCategoryLayout()) {
            if (!categoryRecycler.isVisible && !searchView.isVisible) {
                categoryRecycler.setVisible(true)
            }
            setupCategoryRecycler(items.toLightCategories())
        }
    }

    /**
     * A wrapper is always installed; with a null listener, pull-to-refresh still shows the spinner
     * but calls nothing.
     */
    override fun setOnPullRefreshListener(listener: (() -> Unit)?) {
        refreshView.setOnRefreshListener { listener?.invoke() }
    }

    /**
     * Special offers show only when enabled, non-empty and with the search closed. The divider
     * shows only during search when a labels adapter exists but has no items.
     */
    override fun updateHeaderVisibility() {
        specialOfferRecycler.setVisible(isSpecialOffersEnabled() && !isSpecialOffersEmpty() && !isSearchOpen())
        val labels = labelsAdapter
        headerDivider.setVisible(isSearchOpen() && labels != null && !labels.hasItems())
    }

    /**
     * Matching is case-insensitive because both sides are lowercased with Locale.US, and a food
     * matches on its name or its description. Queries shorter than two characters show every food:
     * "r" lists all, while "ro" keeps items such as "Roll".
     */
    fun filterByQuery(query: String?) {
        filteredFoods.clear()

        if (!query.isNullOrEmpty() && query.length >= 2) {
            val loweCasedQuery = query.lowercase(Locale.US)
            filteredFoods.addAll(
                allFoods.filter { item: Food ->
                    val itemName = item.name.lowercase(Locale.US)
                    val itemDescription = item.description.lowercase(Locale.US)
                    itemName.contains(loweCasedQuery) || itemDescription.contains(loweCasedQuery)
                }
            )
        } else {
            filteredFoods.addAll(allFoods)
        }

        filteredFoodsAdapter?.notifyDataSetChanged()
    }

    /**
     * Each call builds a new view that is not attached to any parent; the caller places it.
     */
    override fun showMacros(macros: Macros): HeaderMacrosView {
        return HeaderMacrosView.create(context).also { macrosView ->
            macrosView.bindMacros(macros, true)
        }
    }

    /**
     * A null adapter leaves the current one in place. The adapter is attached at once only in MENU
     * mode; in SEARCH mode applyMode attaches it when search closes. Scroll listeners are cleared
     * first so repeated binds do not stack listeners.
     */
    override fun bindAdapter(adapter: FoodsAdapter?, categories: List<CategoryFood>) {
        if (adapter == null) return
        foodsAdapter = adapter
        if (menuMode === MenuMode.MENU) menuRecycler.adapter = foodsAdapter
        setupMenuLayoutManager()
        menuRecycler.itemAnimator = null
        menuRecycler.clearOnScrollListeners()
        menuRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging the search results drops focus from the query field and hides the
                // keyboard.
                if (menuMode == MenuMode.SEARCH && newState == RecyclerView.SCROLL_STATE_DRAGGING &&
                    searchView.editView.isFocused
                ) {
                    searchView.editView.clearFocus()
                    searchView.editView.hideKeyboard()
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    skipScrollSync = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Highlights the category of the first visible item. The categories list is the
                // one captured at bind time, and passing false means no entry is flagged first.
                if (isCategoryLayout() && !skipScrollSync && !searchView.isVisible) {
                    val category = adapter.categoryAt(currentItem)
                    selectCategory(categories.toLightCategories(false), category?.id)
                }
            }
        })
        // The categories badge turns on in delivery mode and off in pickup mode.
        adapter.setListener(object : PickupDeliveryListener {
            override fun onDelivery() {
                categoriesItem?.setBadgeWithAnimation(true)
            }

            override fun onPickup() {
                categoriesItem?.setBadgeWithAnimation(false)
            }
        })
    }

    /**
     * isShown is true only when the search view and all of its ancestors are visible and attached.
     */
    override fun isSearchOpen() = searchView.isShown

    override fun setupFoodItems(
        listener: FoodItemView.FoodItemListener,
        items: List<CategoryFood>,
        favoriteRepository: FavoriteRepository,
        basket: Basket,
    ) {
        // Runs before the adapter below exists, so its notify has no target; the new adapter then
        // wraps the already-filled filteredFoods.
        reloadFoods()
        filteredFoodsAdapter = FilteredFoodsAdapter(listener, filteredFoods, favoriteRepository, basket)
    }

    /**
     * A missing adapter counts as empty.
     */
    fun isSpecialOffersEmpty() = (specialOfferAdapter?.itemCount ?: 0) <= 0

    override fun hideProgress() {
        foodsAdapter?.notifyDataSetChanged()
        filteredFoodsAdapter?.notifyDataSetChanged()
    }

    override fun showProgress() {
    }

    override fun hideError() {
        menuRecycler.show()
        menuError.hide()
    }

    override fun hideRefresh() {
        refreshView.isRefreshing = false
    }

    /**
     * The minimum order sum follows the current mode. The free-delivery threshold is shown only in
     * delivery mode, when it is positive and delivery is not already free. The cost is either the
     * "free" string or the rounded price.
     */
    override fun getHeaderMenuView(): HeaderMenuView {
        val isPickup = !AppModeHolder.isDelivery()
        val minSum = if (isPickup) PickupState.getMinOrderSum() else DeliveryState.getMinOrderSum()
        val showDeliveryTime = !FeatureFlags.isDeliveryTimeHidden()

        val freeDeliverySum = DeliveryState.getFreeDeliverySum()
        val cost = NumberFormatUtils.roundPrice(DeliveryState.getDeliveryPrice())
        val isFree = DeliveryState.isFreeDelivery()
        val headerMenuData = HeaderMenuData(
            minSum = minSum,
            forWithdraw = isPickup,
            timeDelivery = timeDelivery,
            showTimeForDelivery = showDeliveryTime,
            deliveryCost = if (isFree) ResourceUtils.getString(R.string.general_free) else cost.toString(),
            isDelivery = !isPickup,
            costDelivery = freeDeliverySum,
            showFreeDelivery = freeDeliverySum > 0.0 && !isFree && !isPickup,
        )
        // Inflated with a null root, so the XML root's layout params are not applied; the caller
        // adds the view to its parent.
        return (LayoutInflater.from(context).inflate(R.layout.header_menu_view, null) as HeaderMenuView)
            .also { headerView ->
                headerView.bind(headerMenuData)
                headerView.setIsHeaderView(false)
            }
    }

    override fun setPickupDeliveryListener(
        listener: ((PickupDeliverySwitcherView.SwitcherTab, Boolean) -> Unit)?,
    ) {
        // The switcher is initialized before its listener is set.
        pdSwitcher.initialize()
        pdSwitcher.openListener = listener
    }

    override fun getToolbar(): FSToolbar {
        return menuToolbar
    }

    override fun setOnSearchClickListener(listener: (() -> Unit)?) {
        // Has an effect only after setupToolbar has created deliveryInfoItem; if that item is
        // null, the listener is dropped.
        deliveryInfoItem?.setOnClick { listener?.invoke() }
    }

    override fun showError() {
        menuRecycler.hide()
        menuError.show()
    }

    override fun setSearchVisible(isVisible: Boolean) {
        searchView.setExpanded(isVisible)
    }

    override fun hideSearch() = setSearchVisible(false)

    /**
     * Detaching and reattaching the adapter discards recycled views so rows rebind with the new
     * configuration's resources. A fresh layout manager is installed, and the previous first
     * visible position is restored.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val recyclerAdapter = menuRecycler.adapter
        val position = gridLayoutManager?.findFirstVisibleItemPosition() ?: 0
        menuRecycler.adapter = null
        menuRecycler.adapter = recyclerAdapter
        setupMenuLayoutManager()
        menuRecycler.scrollToPosition(position)
        updateHeaderVisibility()

        specialOfferAdapter?.notifyDataSetChanged()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        appBarLayout.setBackgroundColor(context.getThemeColor(R.attr.colorToolbar))

        // When the basket button is visible, bottom padding is added so the last rows can scroll
        // above the button.
        basketButton.visibleListener = { isVisible ->
            val defaultPadding = if (isVisible) dimenPx(R.dimen.bottom_button_height_with_spacing) else 0
            menuRecycler.setPadding(
                menuRecycler.paddingLeft,
                menuRecycler.paddingTop,
                menuRecycler.paddingRight,
                defaultPadding
            )
        }

        setupSearch()

        specialOfferRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        specialOfferRecycler.addItemDecoration(
            SpacingItemDecoration(0, 0, 0, dimenPx(R.dimen.special_offer_spacing))
        )

        setupToolbar()
    }

    /**
     * Only bundles written by onSaveInstanceState carry the mode; a missing or unreadable value
     * falls back to MENU. The saved parent state is restored from STATE_SUPER, or from the whole
     * bundle if that key is absent.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable) {
        if (parcelable is Bundle) {
            menuMode = parcelable.getSerializable(STATE_MODE) as? MenuMode ?: MenuMode.MENU
            if (menuMode === MenuMode.SEARCH) {
                searchView.setExpanded(true)
            }

            applyMode()
            super.onRestoreInstanceState(parcelable.getParcelable<Parcelable>(STATE_SUPER) ?: parcelable)
        } else {
            super.onRestoreInstanceState(parcelable)
        }
    }

    /**
     * Nests the parent's state inside the bundle so onRestoreInstanceState can split the two
     * again.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putSerializable(STATE_MODE, menuMode)
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState())
        return bundle
    }

    override fun scrollToTop() {
        menuRecycler.scrollToPosition(0)
        // Expands the app bar without animation so it is at the top together with the list.
        appBarLayout.setExpanded(true, false)
        pdSwitcher.refresh()
    }

    override fun setRefresh(enable: Boolean) {
        refreshView.isRefreshing = enable
    }

    /**
     * A null list is ignored. The adapter, layout manager and spacing are created on the first
     * call only, and later calls just replace the items. Tapping a label calls filterByLabel.
     */
    override fun showLabels(labels: List<Label>?) {
        if (labels == null) return

        if (labelsAdapter == null) {
            labelsAdapter = LabelsAdapter { label: Label? -> filterByLabel(label) }
            searchLabelsRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            searchLabelsRecycler.adapter = labelsAdapter
            searchLabelsRecycler.itemAnimator = null

            val spacing = resources.getDimensionPixelOffset(R.dimen.spacing_big_half)
            searchLabelsRecycler.addItemDecoration(
                SpacingItemDecoration(spacing, 0, 0, spacing)
            )
        }
        labelsAdapter?.updateItems(labels)
    }

    override fun setOnCartClickListener(listener: (() -> Unit)?) {
        basketButton.setOnClickListener { listener?.invoke() }
    }

    override fun setSpecialOfferAdapter(specialOfferAdapter: SpecialOfferAdapter) {
        specialOfferRecycler.adapter = specialOfferAdapter
        this.specialOfferAdapter = specialOfferAdapter
        // Setting the adapter can change whether the strip is empty, so visibility is recomputed.
        updateHeaderVisibility()
    }

    override fun hasItems(): Boolean {
        val adapter = foodsAdapter
        return adapter != null && adapter.hasItems()
    }

    override fun updateBasket(basket: Basket) {
        basketButton.bindBasket(basket)
        // Счётчики блюд следуют корзине: сброшенный счётчик строка заново берёт из корзины
        BranchCache.getBranchData()?.getItems()?.forEach { it.clearParameterCount() }
        // Both adapters are refreshed so rows redraw in either mode.
        foodsAdapter?.notifyDataSetChanged()
        filteredFoodsAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears the query first. A null label shows all foods; otherwise only foods whose labels list
     * contains this label, by equality, are kept.
     */
    private fun filterByLabel(label: Label?) {
        searchView.query = ""
        filteredFoods.clear()
        if (label == null) {
            filteredFoods.addAll(allFoods)
        } else {
            filteredFoods.addAll(allFoods.filter { it.labels.contains(label) })
        }
        filteredFoodsAdapter?.notifyDataSetChanged()
    }

    private fun applySearchMode(isOpen: Boolean) {
        menuMode = if (isOpen) MenuMode.SEARCH else MenuMode.MENU
        applyMode()
    }

    /**
     * Flattens categories for the strip. For [A (no subs), B (with foods, subs b1 and b2)], the
     * result is A, B, "B / b1", "B / b2". A category with subcategories but no foods of its own
     * gets no entry of its own. With withIndex true, every entry that comes from the first
     * top-level category, including its subcategories, is flagged first.
     */
    private fun List<CategoryFood>.toLightCategories(withIndex: Boolean = true): List<LightCategoryFood> {
        val list = ArrayList<LightCategoryFood>()
        var index = 0
        for (food in this) {
            val isFirst = withIndex && index == 0
            if (food.subCategories.isNullOrEmpty()) {
                list.add(LightCategoryFood(food.id, food.name, isFirst))
            } else {
                if (!food.foods.isNullOrEmpty()) {
                    list.add(LightCategoryFood(food.id, food.name, isFirst))
                }
                food.subCategories?.let { subCategories ->
                    for (subCategory in subCategories) {
                        list.add(
                            LightCategoryFood(subCategory.id, food.name + " / " + subCategory.name, isFirst)
                        )
                    }
                }
            }
            index++
        }
        return list
    }

    private fun setupSearch() {
        // Typing clears the selected label, so a query and a label never filter together.
        searchView.onQueryTextChanged = { text ->
            if (text.isNotEmpty()) {
                labelsAdapter?.reset()
            }
            filterByQuery(text)
        }

        searchView.setDividerVisible(false)
        // Expanding or collapsing the search switches the recycler mode and hides or shows the
        // toolbar, the switcher and the category strip.
        searchView.onExpandedChanged = { isExpanded ->
            applySearchMode(isExpanded)
            menuToolbar.setVisible(!isExpanded)
            pdSwitcher.setVisible(!isExpanded)
            categoryRecycler.setVisible(!isExpanded)
        }
    }

    private fun setupToolbar() {
        menuToolbar.setTitle(AppSettings.getAppTitle().capitalizeFirst())
        // This item gets its click handler later, from setOnSearchClickListener.
        val deliveryItem = FeedBackToolbarItem()
        deliveryItem.setIcon(R.drawable.ic_delivery_info)
        menuToolbar.addItem(deliveryItem)
        deliveryInfoItem = deliveryItem
        val searchButton = FeedBackToolbarItem()
        searchButton.setIcon(R.drawable.ic_action_search)
        searchButton.setOnClick { setSearchVisible(true) }
        menuToolbar.addItem(searchButton)
        // The categories button exists only outside category layout, so categoriesItem stays null
        // there and every badge update is skipped.
        if (!isCategoryLayout()) {
            val item = FeedBackToolbarItem()
            item.setIcon(R.drawable.ic_categorycut)
            item.setOnClick {
                showCategories()
                item.setBadgeWithAnimation(false)
                CategoryAnalytics.onSwitchedTo()
            }
            menuToolbar.addItem(item)
            categoriesItem = item
        }
    }

    private fun isCategoryLayout() = AppSettings.isCategoryLayout()

    private fun isSpecialOffersEnabled() = AppSettings.isSpecialOffersEnabled()

    /**
     * Returns early when the id has not changed, including null to null. Marks isActive on the
     * given items, rebuilds the strip, then smooth-scrolls it to the active index, which stays -1
     * if no id matches.
     */
    internal fun selectCategory(categories: List<LightCategoryFood>, actualCategoryId: Int?) {
        if (activeCategoryId == actualCategoryId) return
        activeCategoryId = actualCategoryId

        var activePosition = -1
        for ((i, category) in categories.withIndex()) {
            val id = category.id
            category.isActive = null != actualCategoryId && id == actualCategoryId
            if (category.isActive) activePosition = i
        }
        setupCategoryRecycler(categories)

        val mScroller = CategorySmoothScroller(categoryRecycler.context)
        mScroller.targetPosition = activePosition
        categoryRecycler.layoutManager?.startSmoothScroll(mScroller)
    }

    /**
     * Each call creates a new adapter and layout manager, so the strip's own scroll position
     * starts over; nothing happens outside category layout.
     */
    private fun setupCategoryRecycler(items: List<LightCategoryFood>) {
        if (!isCategoryLayout()) return
        val listener = CategoryFoodSelectListener(items, this)
        val adapter = CategoryAdapter(listener)
        categoryRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        categoryRecycler.adapter = adapter
        adapter.updateItems(items)
    }

    /**
     * The new manager is kept in gridLayoutManager, which updateItems and onConfigurationChanged
     * read for visible positions.
     */
    private fun setupMenuLayoutManager() {
        gridLayoutManager = FSGridLayoutManager(context, spanCount).also { layoutManager ->
            layoutManager.spanSizeLookup = spanSizeLookup
            menuRecycler.layoutManager = layoutManager
        }
    }

    private fun reloadFoods() {
        allFoods.clear()
        // If the branch data or its items are missing, both lists become empty.
        allFoods.addAll(BranchCache.getBranchData()?.getItems()?.toList() ?: emptyList())

        filteredFoods.clear()
        filteredFoods.addAll(allFoods)
        filteredFoodsAdapter?.notifyDataSetChanged()
        // Reapplies an existing query so search results stay filtered after a reload.
        if (searchView.query.isNotEmpty()) {
            filterByQuery(searchView.query)
        }
    }

    private fun applyMode() {
        when (menuMode) {
            MenuMode.SEARCH -> {
                // The app bar offset and the menu scroll position are saved before the adapter
                // swap, while they still describe the menu list.
                appBarOffset = appBarLayout.getCollapsingBehavior()?.topAndBottomOffset ?: 0

                // The labels strip is shown only when labels have been loaded.
                searchLabelsRecycler.setVisible(labelsAdapter?.items?.isNotNullOrEmpty() == true)
                menuScrollPosition = (menuRecycler.layoutManager as? LinearLayoutManager)
                    ?.findFirstVisibleItemPosition()
                    ?: 0

                menuRecycler.adapter = filteredFoodsAdapter
                menuRecycler.scrollToPosition(0)
                // Pull-to-refresh is disabled during search, and any running spinner is stopped.
                refreshView.isEnabled = false
                refreshView.isRefreshing = false
            }
            MenuMode.MENU -> {
                // Restores the collapsed or expanded app bar state and the scroll position saved
                // when search opened.
                appBarLayout.getCollapsingBehavior()?.setTopAndBottomOffset(appBarOffset)
                searchLabelsRecycler.hide()

                menuRecycler.adapter = foodsAdapter
                menuRecycler.scrollToPosition(menuScrollPosition)
                refreshView.isEnabled = true
            }
        }

        updateHeaderVisibility()
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
         */
        private const val STATE_MODE = "state"
        private const val STATE_SUPER = "superState"
    }
}
