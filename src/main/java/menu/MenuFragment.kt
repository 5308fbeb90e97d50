/*
 * Hosts the catalog page. On view creation it wires the menu view's listeners, subscribes to
 * basket changes and shows the branch catalog, from the cache when present. load requests branch
 * data, refreshes the activity for the new settings and loads favorites. showMenu then builds
 * categories with MenuBuilder and binds adapters, labels and informing offers. Favorite toggles
 * rebuild the categories in place. Count buttons edit the basket directly, or open ModifiersDialog
 * when a parameter has modifiers. The basket listener added in onViewCreated is removed in
 * onDestroyView.
 */
package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.menu.MenuBuilder
import cache.BranchCache
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.BaseBranch
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Macros
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.base.view.PickupDeliverySwitcherView.SwitcherTab
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.MenuView
import e2.FavoriteRepository
import i2.showSelectionDialog
import m1.AppModeHolder
import navigation.BackPressHandler
import o2.positiveButton
import page.PageFragment
import q1.Basket
import r5.SpecialOfferAdapter
import requests.BranchRequest
import z4.FoodsAdapter

/**
 * Каталог (MenuTypeItem.MENU): категории и блюда филиала, поиск, метки, избранное, акции, модификаторы и корзина.
 */
class MenuFragment : PageFragment(), FoodItemView.FoodItemListener, BackPressHandler {

    /**
     * Both getters return null once the view or the activity is gone, so the callbacks below stop
     * quietly when the screen is detached.
     */
    private val menuView get() = view as? MenuView
    private val mainActivity get() = activity as? MainActivity
    private var favoriteRepository: FavoriteRepository? = null
    private val basketListener = object : Basket.Listener {
        override fun onBasketChanged() {
            // Each basket change repaints the cart summary and hides the menu view's progress.
            val basket = mainActivity?.basket ?: return
            menuView?.apply {
                updateBasket(basket)
                hideProgress()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = mainActivity ?: return
        // Created here because it needs the activity's request executor; until then, favorite
        // calls return false.
        favoriteRepository = FavoriteRepository(activity.requestExecutor())
        val menuView = view as MenuView
        menuView.setOnPullRefreshListener { reload(true) }
        menuView.setOnCartClickListener { activity.openScreen(MenuTypeItem.BASKET) }
        menuView.setOnSearchClickListener { showDeliveryInfo() }
        menuView.setPickupDeliveryListener { tab, _ -> chooseBranch(tab) }
        // Registered per view; onDestroyView removes it so that the listener does not outlive the
        // view.
        activity.basket.addListener(basketListener)
        menuView.updateBasket(activity.basket)
        // With false, cached branch data is used when present, and the network is used only when
        // the cache is empty.
        reload(false)
    }

    override fun onDestroyView() {
        mainActivity?.basket?.removeListener(basketListener)
        menuView?.clear()
        super.onDestroyView()
    }

    /**
     * Новые настройки и каталог: экран строится заново (панель, вид категорий) и загружает каталог.
     */
    fun updateData() {
        // Clearing the cache makes the reattached view's reload(false) fetch fresh data instead of
        // showing the old catalog.
        BranchCache.setBranchData(null)
        if (isAdded) {
            // Detaching and then attaching recreates the view, so onDestroyView and onViewCreated
            // run again. State loss is allowed because this may run after state is saved. When the
            // fragment is not added, only the cache is cleared.
            parentFragmentManager.beginTransaction().detach(this).commitNowAllowingStateLoss()
            parentFragmentManager.beginTransaction().attach(this).commitNowAllowingStateLoss()
        }
    }

    /**
     * force - заново с сервера, иначе из последних загруженных данных.
     */
    fun reload(force: Boolean) {
        if (force || BranchCache.getBranchData() == null) load() else showMenu()
    }

    fun onBottomMenuCollapsed() {
        mainActivity?.basket?.let { menuView?.updateBasket(it) }
    }

    override fun handleBackPressed(): Boolean {
        val menuView = menuView ?: return false
        // Back is consumed only to close an open search; otherwise false lets the host handle it.
        if (!menuView.isSearchOpen()) return false
        menuView.hideSearch()
        return true
    }

    private fun load() {
        val activity = mainActivity ?: return
        menuView?.setRefresh(true)
        val callback = RequestCallback<BranchDataResponse>()
        callback.onSuccess {
            // Региональные настройки филиала решают, какие разделы видны (акции)
            activity.refreshAfterSettings()
            // The menu is shown only after favorites load, since the categories are built with the
            // favorite ids.
            favoriteRepository?.load { showMenu() }
        }
        callback.onError {
            menuView?.apply {
                hideRefresh()
                // The error placeholder appears only when nothing is shown yet; an existing list
                // stays visible after a failed refresh.
                if (!hasItems()) showError()
            }
        }
        activity.requestExecutor().execute(BranchRequest(), callback)
    }

    /**
     * Any missing piece (view, basket, repository, data or categories) ends this silently, leaving
     * the refresh indicator as it was.
     */
    private fun showMenu() {
        val menuView = menuView ?: return
        val basket = mainActivity?.basket ?: return
        val repository = favoriteRepository ?: return
        val data = BranchCache.getBranchData() ?: return
        val categories = buildCategories() ?: return
        menuView.hideRefresh()
        menuView.hideError()
        menuView.bindAdapter(FoodsAdapter(this, repository, basket) { menuView.getHeaderMenuView() }, categories)
        menuView.setupFoodItems(this, categories, repository, basket)
        menuView.updateItems(categories)
        menuView.showLabels(data.getLabels())
        // Only offers flagged isInforming are shown as banners.
        menuView.setSpecialOfferAdapter(SpecialOfferAdapter(data.getSpecialOffers().orEmpty().filter { it.isInforming }))
        menuView.scrollToTop()
    }

    private fun buildCategories(): List<CategoryFood>? {
        val data = BranchCache.getBranchData() ?: return null
        val favoriteIds = favoriteRepository?.getFavoriteIds() ?: return null
        return MenuBuilder().createMenu(data.getItems().orEmpty(), data.getCategories() ?: mutableListOf(), favoriteIds).categories
    }

    /**
     * Избранное изменилось: категория "Избранное" пересобирается, список остаётся на месте.
     */
    private fun onFavoritesChanged() {
        // Only the items are updated; unlike showMenu, nothing is rebound and the list does not
        // scroll to the top.
        buildCategories()?.let { menuView?.updateItems(it) }
    }

    private fun showDeliveryInfo() {
        val activity = mainActivity ?: return
        val header = menuView?.getHeaderMenuView() ?: return
        BottomDialog.showIn(header, activity.supportFragmentManager, activity, false) { positiveButton {} }
    }

    private fun chooseBranch(tab: SwitcherTab) {
        val city = AppModeHolder.currentCity ?: return
        val branches: List<BaseBranch> =
            if (tab == SwitcherTab.PICKUPS) city.pickupAddresses.orEmpty() else city.districts.orEmpty()
        // The list depends on the switcher tab: the current city's pickup addresses or its
        // delivery districts. Picking one sets the branch and reloads the catalog from the server.
        requireView().showSelectionDialog(branches, AppModeHolder.getCurrentBranch(), { it.name.orEmpty() }) { branch ->
            AppModeHolder.setCurrentBranch(branch)
            menuView?.scrollToTop()
            load()
        }
    }

    override fun removeFavorite(id: Int): Boolean = favoriteRepository?.setFavorite(id, false, ::onFavoritesChanged) ?: false

    override fun addFavorite(food: Food): Boolean = favoriteRepository?.setFavorite(food.id, true, ::onFavoritesChanged) ?: false

    override fun showMacros(macros: Macros) {
        val activity = mainActivity ?: return
        val macrosView = menuView?.showMacros(macros) ?: return
        BottomDialog.showIn(macrosView, activity.supportFragmentManager, activity, false) { positiveButton {} }
    }

    override fun onModifiersRequested(food: Food?) {
        val activity = mainActivity ?: return
        food ?: return
        ModifiersDialog(activity, food, activity.basket, ::showMacros).show()
    }

    override fun onCountDecreased(food: Food?) {
        food ?: return
        mainActivity?.basket?.remove(food.chosenParameterId)
    }

    override fun onCountIncreased(food: Food?) {
        food ?: return
        // Foods with modifiers on any parameter go through the dialog, so the modifiers are picked
        // before the food is added.
        if (food.isAnyParameterHaveModifier()) onModifiersRequested(food)
        else mainActivity?.basket?.add(food, food.chosenParameter)
    }
}
