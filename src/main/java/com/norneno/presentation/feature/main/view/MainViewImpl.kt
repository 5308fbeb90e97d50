/*
 * Runs the app's main navigation shell: a drawer layout holding a left-side menu list and a bottom
 * navigation bar, both routing taps through handleMenuType to setCurrentTypeItem and then to the
 * router. currentType is the shared selection state; applyCurrentType syncs the list highlight and
 * the bottom tab, and navigateToType maps a type to a screen. Left-menu taps are applied after 450
 * ms through a main-thread Handler, and an earlier pending change is cancelled first; bottom-bar
 * taps and selectType apply at once. onFinishInflate must run setupLeftMenu before
 * setupBottomMenu, because updateMenuItems only adds the header when headerItem already exists.
 */
package com.norneno.presentation.feature.main.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import b2.MenuItemsFactory
import com.NorneNo.SaratovOsaka24.R
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.feature.main.view.navBar.BottomNavigationBar
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView
import g1.BasketTracker
import g1.LocationTracker
import helpers.ExternalIntents
import h2.ScreenUtils
import extensions.bindView
import i2.getColorFromAttr
import utils.dimenPx
import extensions.getRouter
import i2.getString
import i2.roundCost
import i2.setVisible
import extensions.showDialog
import m1.AppModeHolder
import settings.AppSettings
import m1.SessionHolder
import o2.positiveButton
import q1.Basket
import q2.Screens
import r2.BaseDrawerLayout
import u4.MenuAdapter
import w4.MainView
import x4.BottomNavigationItem

class MainViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : BaseDrawerLayout(context, attrs, defStyleAttr), MainView {

    /**
     * Set as soon as a change is requested, even a delayed one, so a second tap on the same type
     * within the 450 ms window hits the early return in setCurrentTypeItem.
     */
    override var currentType: MenuTypeItem? = null
        private set

    /**
     * Both references point at items inside the adapter and are replaced by each updateMenuItems
     * call; they stay null until the factory supplies such items, and setProfileTitle and
     * updateBasketCost do nothing while they are null.
     */
    private var profileItem: MenuItem? = null
    private var headerItem: MenuItem? = null
    private var basketItem: LeftMenuBasketItem? = null
    /**
     * Invoked only when MENU is reselected while the bottom menu is enabled.
     */
    private var bottomMenuCollapseListener: (() -> Unit)? = null

    private val leftMenuRecyclerView: NorneNoRecyclerView by bindView(R.id.recycler_view_left_drawer)
    private val leftMenuImageBackground: WebImageView by bindView(R.id.recycler_view_left_drawer_image_background)
    /**
     * In the layout editor preview a fixed 100 is used instead of resolving the dimension; the
     * value is applied in onFinishInflate.
     */
    private val drawerWidth: Int =
        if (isInEditMode)
            100
        else
            dimenPx(R.dimen.drawer_width)

    private val bottomMenuView: BottomNavigationBar by bindView(R.id.main_activity_bottom_bar)
    private val bottomMenuViewShadow: View by bindView(R.id.main_activity_bottom_bar_shadow)
    private val adapter = MenuAdapter()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the last posted delayed change so it can be removed on a newer tap or on detach; it is
     * not reset after running.
     */
    private var pendingTypeChange: Runnable? = null

    /**
     * Always closes the drawer first. LOCATION and BASKET also record an open event, while PHONE
     * never changes currentType and only dials the current branch's phone, so the selection stays
     * on the previous item.
     */
    private fun handleMenuType(
        type: MenuTypeItem,
        delay: Boolean,
        force: Boolean,
        clearContainer: Boolean,
    ) {
        collapseMenu()

        when (type) {
            MenuTypeItem.LOCATION -> {
                LocationTracker.trackOpen()
                setCurrentTypeItem(type, delay, force, clearContainer)
            }
            MenuTypeItem.BASKET -> {
                BasketTracker.trackOpen()
                setCurrentTypeItem(type, delay, force, clearContainer)
            }
            MenuTypeItem.PHONE -> {
                dialPhone(AppModeHolder.getCurrentBranch()?.phone)
            }
            else -> setCurrentTypeItem(type, delay, force, clearContainer)
        }
    }

    private fun setCurrentTypeItem(
        type: MenuTypeItem,
        delay: Boolean,
        force: Boolean,
        clearContainer: Boolean,
    ) {
        // Example: tapping the Menu tab while already on MENU with the bottom menu enabled does
        // not navigate again and fires the collapse listener instead.
        if (currentType == type && !force) {
            // на случай, если уже находимся на меню
            if (currentType == MenuTypeItem.MENU && AppSettings.isMenuEnabled) {
                bottomMenuCollapseListener?.invoke()
            }
            return
        }
        currentType = type
        // Убираем старую задержку если тап по кнопке был более 1 раза
        pendingTypeChange?.let { previous ->
            handler.removeCallbacks(previous)
        }
        // Only left-menu clicks pass delay = true. Example: tapping Sale and then Reviews within
        // 450 ms removes Sale's runnable, so only Reviews navigates, 450 ms after the second tap.
        if (!delay) {
            applyCurrentType(type)
            navigateToType(type, clearContainer)
        } else {
            val runnable = Runnable {
                applyCurrentType(type)
                navigateToType(type, clearContainer)
            }
            pendingTypeChange = runnable
            handler.postDelayed(runnable, 450)
        }
    }

    /**
     * Highlights the first adapter item with this type (setSelected gets null if none matches),
     * selects the matching bottom tab and records the type, without navigating.
     */
    override fun applyCurrentType(type: MenuTypeItem) {
        val item = adapter.items.firstOrNull { it.type == type }
        adapter.setSelected(item)
        bottomMenuView.selectTab(type)
        currentType = type
    }

    /**
     * Returns false and does nothing when already on the type unless forced; otherwise the change
     * is applied immediately, not delayed.
     */
    override fun selectType(type: MenuTypeItem, force: Boolean, clearContainer: Boolean): Boolean {
        if (currentType == type && !force) {
            return false
        }
        handleMenuType(
            type = type,
            delay = false,
            force = force,
            clearContainer = clearContainer,
        )
        return true
    }

    /**
     * Falls back to the theme's colorPrimary when no background URL is set; otherwise loads the
     * image with the theme's blur radius, or 0 when there are no theme settings.
     */
    private fun updateLeftMenuBackground() {
        val themeSettings = AppSettings.themeSettings
        val backgroundUrl: String? = themeSettings?.backgroundImage
        val blur: Int = themeSettings?.radiusBlur ?: 0
        val color: Int = getColorFromAttr(
            AppSettings.themeName,
            context,
            androidx.appcompat.R.attr.colorPrimary,
        )
        if (backgroundUrl.isNullOrEmpty()) {
            leftMenuImageBackground.setImageBackgroundColor(color)
        } else {
            leftMenuImageBackground.imageView.apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The image view is widened to the full screen width so the center crop covers it.
                layoutParams.width = ScreenUtils.getWidth(this@MainViewImpl.context)
            }

            leftMenuImageBackground.loadImage(
                imageUrl = backgroundUrl,
                skipMemoryCache = false,
                blurRadius = blur,
            )
        }
    }

    /**
     * A null phone does nothing. A missing dialer app is logged to Crashlytics and reported in a
     * dialog whose positive button only closes it.
     */
    private fun dialPhone(phone: String?) {
        phone ?: return
        try {
            ExternalIntents.dial(context, phone)
        } catch (error: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(error)

            context.showDialog(getString(R.string.error_not_call_applications)) {
                positiveButton { }
            }
        }
    }

    private fun setupLeftMenu() {
        // Drawer clicks use the delayed path and clear the container.
        adapter.setOnItemClick { item ->
            handleMenuType(
                type = item,
                delay = true,
                force = false,
                clearContainer = true,
            )
        }

        // The header starts with the current city name, or empty text when there is none;
        // updateMenuItems later retitles it with the district name.
        headerItem = MenuItem(
            type = MenuTypeItem.HEADER,
            title = AppModeHolder.currentCity?.name.orEmpty(),
            iconResId = 0,
        ).also {
            adapter.addItem(it)
        }

        leftMenuRecyclerView.layoutManager = LinearLayoutManager(context)
        leftMenuRecyclerView.adapter = adapter
        leftMenuRecyclerView.itemAnimator = null

        updateLeftMenuBackground()
    }

    /**
     * Types without a screen, such as HEADER and PHONE, return without navigating. PROFILE opens
     * the guest screen while SessionHolder reports a guest session.
     */
    private fun navigateToType(type: MenuTypeItem, clearContainer: Boolean) {
        val screen = when (type) {
            MenuTypeItem.ORDER_HISTORY -> Screens.orderHistoryScreen()
            MenuTypeItem.NOTIFICATION -> Screens.notificationsScreen()
            MenuTypeItem.LOCATION -> Screens.locationScreen()
            MenuTypeItem.REVIEWS -> Screens.reviewsScreen()
            MenuTypeItem.PROFILE -> if (SessionHolder.isGuest) {
                Screens.guestProfileScreen()
            } else {
                Screens.profileScreen()
            }
            MenuTypeItem.SALE -> Screens.salesScreen()
            MenuTypeItem.MENU -> Screens.menuScreen()
            MenuTypeItem.ADDITIONAL -> Screens.additionalScreen()
            MenuTypeItem.ABOUT -> Screens.aboutScreen()
            MenuTypeItem.CHAT -> Screens.chatScreen()
            MenuTypeItem.ABOUT_APP -> Screens.aboutAppScreen()
            MenuTypeItem.DEVELOPER_SETTINGS -> Screens.developerSettingsScreen()
            MenuTypeItem.VACANCIES -> Screens.vacanciesScreen()
            MenuTypeItem.BASKET -> Screens.basketScreen()
            else -> return
        }
        getRouter().navigate(screen, clearContainer)
    }

    fun updateBottomMenuBadge(){
        bottomMenuView.hasMenuItems()
    }
    /**
     * The rounded cost goes into the drawer's basket item only when one exists, but the bottom bar
     * is refreshed in either case.
     */
    override fun updateBasketCost(cost: Double) {
        basketItem?.let { item ->
            item.cost = cost.roundCost()
            adapter.updateItem(item)
        }
        bottomMenuView.refreshBasketCost()
    }

    /**
     * Rebuilds the whole list: the header first, then the factory's items, replacing the adapter
     * contents in one call.
     */
    override fun updateMenuItems() {
        val items = mutableListOf<MenuItem>()
        headerItem?.apply {
            title = AppModeHolder.currentDistrict?.name.orEmpty()
        }?.also {
            items.add(it)
        }

        val menuItems = MenuItemsFactory.createItems(
            context = context,
            isProject = false,
        )
        // The cost is read from the old basket item before it is replaced, so a shown total such
        // as 350.0 carries over to the new basket item; with no old item it starts at 0.0.
        val cost = basketItem?.cost ?: 0.0
        val basket = menuItems.firstOrNull { it is LeftMenuBasketItem } as? LeftMenuBasketItem
        basketItem = basket
        basket?.cost = cost.roundCost()

        profileItem = menuItems.firstOrNull { it.type == MenuTypeItem.PROFILE }

        items.addAll(menuItems)

        adapter.setItems(items)

        updateLeftMenuBackground()
    }

    /**
     * Removes any queued delayed change so it cannot navigate after the view has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pendingTypeChange?.let { previous ->
            handler.removeCallbacks(previous)
        }
    }

    /**
     * Without a selected location, the drawer is blocked and the bar hidden. With the bottom menu
     * enabled, the bar is shown and the drawer is blocked and closed; when it is disabled, the
     * drawer stays usable, its list is filled and the bar listener is cleared.
     */
    fun setupBottomMenu() {
        if (!AppModeHolder.isLocationSelected()) {
            blockDrawer = true
            bottomMenuView.setVisible(visible = false)
            bottomMenuViewShadow.setVisible(visible = false)
            return
        }

        val isMenuEnabled = AppSettings.isMenuEnabled

        blockDrawer = isMenuEnabled

        bottomMenuView.setVisible(
            visible = isMenuEnabled,
        )
        bottomMenuViewShadow.setVisible(
            visible = isMenuEnabled,
        )

        if (!isMenuEnabled) {
            updateMenuItems()
            bottomMenuView.setListener(null)
            return
        }

        closeDrawer()
        // Bottom taps apply immediately. HISTORY maps to ORDER_HISTORY and SALES to SALE, and any
        // other tab is ignored.
        bottomMenuView.setListener { item ->
            when (item) {
                BottomNavigationItem.MENU -> handleMenuType(
                    type = MenuTypeItem.MENU,
                    delay = false,
                    force = false,
                    clearContainer = true,
                )
                BottomNavigationItem.PROFILE -> handleMenuType(
                    type = MenuTypeItem.PROFILE,
                    delay = false,
                    force = false,
                    clearContainer = true,
                )
                BottomNavigationItem.HISTORY -> handleMenuType(
                    type = MenuTypeItem.ORDER_HISTORY,
                    delay = false,
                    force = false,
                    clearContainer = true,
                )
                BottomNavigationItem.ADDITIONAL -> handleMenuType(
                    type = MenuTypeItem.ADDITIONAL,
                    delay = false,
                    force = false,
                    clearContainer = true,
                )
                BottomNavigationItem.BASKET -> handleMenuType(
                    type = MenuTypeItem.BASKET,
                    delay = false,
                    force = false,
                    clearContainer = true,
                )
                BottomNavigationItem.SALES -> handleMenuType(
                    type = MenuTypeItem.SALE,
                    delay = false,
                    force = false,
                    clearContainer = true,
                )
                else -> {}
            }
        }
    }

    /**
     * A null name falls back to the side_profile string, and nothing changes until updateMenuItems
     * has found a profile item.
     */
    override fun setProfileTitle(name: String?) {
        val title = name ?: getString(R.string.side_profile)

        profileItem?.also {
            it.title = title
            adapter.updateItem(it)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setDrawerWidth(drawerWidth)

        setupLeftMenu()
        setupBottomMenu()
    }

    override fun setBasket(basket: Basket){
        bottomMenuView.setBasket(basket)
    }

    /**
     * The start edge is ignored, so the drawer opens only while setupBottomMenu has left
     * blockDrawer false.
     */
    override fun canOpenDrawer(start: Int): Boolean {
        return !blockDrawer
    }

    /**
     * Called at the start of every handleMenuType, so any menu action closes the drawer.
     */
    override fun collapseMenu() {
        closeDrawer()
    }

    override fun setBottomMenuCollapseListener(listener: (() -> Unit)?) {
        bottomMenuCollapseListener = listener
    }

}
