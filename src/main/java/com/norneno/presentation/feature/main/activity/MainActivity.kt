/*
 * Hosts the app's main screen: a drawer and bottom-menu view that switches content by menu type, a
 * fragment stack that receives router commands while resumed, and the shared shopping basket,
 * which it keeps saved and priced. Startup runs in onCreate, which registers the instance,
 * restores the basket, picks the first screen from the intent or saved state and hooks push
 * callbacks. Each onStart reloads client and settings data and starts the update service. Each
 * onStop unregisters the session callback and the broadcast receiver. The static instance list and
 * the SessionHolder registration keyed by instanceId let outside code reach the latest activity or
 * make it restart through reloadAction.
 */
package com.norneno.presentation.feature.main.activity

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import about.AboutFragment
import aboutapp.AboutAppFragment
import additional.AdditionalFragment
import analytics.PushNotifications
import analytics.ShortcutHandler
import base.BaseActivity
import basket.BasketFragment
import calculation.DataReloader
import logic.BasketCalculator as PriceCalculator
import callback.RequestCallback
import callback.SimpleRequestCallback
import q1.Basket
import chat.ChatFragment
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.AppFragmentStatus
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.FeedbackType
import com.norneno.data.dto.push.PushType
import com.norneno.data.ws.response.ClientResponse
import com.norneno.data.ws.response.SettingsResponse
import com.norneno.data.ws.response.VersionAppResponse
import com.norneno.domain.App
import com.norneno.presentation.feature.main.view.MainViewImpl
import com.norneno.data.ws.services.NorneNoPushService
import developer.DeveloperSettingsFragment
import di.AppComponent
import dialogs.PrivacyDialog
import dialogs.UpdateDialog
import o2.button
import o2.negativeButton
import o2.positiveButton
import r2.BaseDrawerLayout
import fragments.FragmentStack
import host.MenuHost
import java.util.concurrent.FutureTask
import javax.inject.Inject
import kotlin.random.Random
import menu.MenuFragment
import menucontent.MenuContentFragment
import menurefresh.MenuRefreshFragment
import navigation.BackPressHandler
import navigation.MainNavigator
import navigation.PushHandler
import navigation.RefreshHost
import notifications.NotificationFragment
import orderhistory.OrderHistoryFragment
import orders.OrderStatusNotifier
import page.PageFragment
import profile.ProfileFragment
import profileedit.ProfileEditFragment
import receiver.MessageReceiver
import refresh.RefreshIntentFactory
import requests.ClientRequest
import requests.MessagesRequest
import requests.SettingsRequest
import requests.SettingsVersionRequest
import requests.StatusRequest
import requests.VersionAppRequest
import reviews.ReviewsFragment
import sale.SaleFragment
import service.UpdateDataService
import stack.StackEntry
import m1.AppModeHolder
import settings.AppSettings
import storage.BasketStorage
import storage.PrivacyPolicy
import m1.SessionHolder
import theme.AccentColorProvider
import theme.StatusBarStyler
import theme.ThemeInitializer
import extensions.bindView
import i2.getThemeColor
import utils.dimenPx
import extensions.hideKeyboard
import extensions.getRouter
import extensions.showDialog
import utils.showDialogWithMessage
import utils.showSingleTimeDialog
import vacancies.VacanciesFragment

/**
 * Serves as the navigator, refresh host and menu host for its fragments, all of which sit in
 * main_fragment_container.
 */
class MainActivity : BaseActivity(), MainNavigator, RefreshHost, MenuHost {

    @Inject
    lateinit var basket: Basket
    @Inject
    lateinit var updateDataService: UpdateDataService
    /**
     * Only setPending writes this flag and only isPending reads it; onStart resets it to false on
     * every start.
     */
    private var pending: Boolean = false
    /**
     * Recomputes the shown basket cost right away, then saves the basket 100 ms later on the main
     * looper; onStart calls it directly so the cost is current after returning to the screen.
     */
    private val basketListener: Basket.Listener = object : Basket.Listener {

        override fun onBasketChanged() {
            updateBalance()
            Handler(Looper.getMainLooper()).postDelayed({ BasketStorage.save(basket) }, 100L)
        }
    }
    /**
     * Whatever fragment occupies the container right now, or null when the container is empty;
     * each call looks it up again.
     */
    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.main_fragment_container)
    private var privacyDialog: PrivacyDialog? = null
    /**
     * Built once on the first positive version check and reused by later checks, so repeated
     * checks show the same dialog.
     */
    internal var updateDialog: UpdateDialog? = null
    /**
     * Run by closeActivity just before the activity restarts itself; null means nothing extra
     * runs.
     */
    private var onCloseAction: (() -> Unit)? = null
    internal val mainView: MainViewImpl by bindView(R.id.main_activity_view)
    /**
     * Becomes the active navigator only between onResumeFragments and onPause, so router commands
     * issued while paused do not reach it.
     */
    val fragmentStack = FragmentStack(this, R.id.main_fragment_container)
    /**
     * Registered with SessionHolder under instanceId; clears the accent color and session state,
     * then restarts the screen through closeActivity.
     */
    private val reloadAction: () -> Unit = {
        AccentColorProvider.reset()
        SessionHolder.reset()
        closeActivity()
    }
    /**
     * Registered in onStart and unregistered in onStop, so it only reacts while the activity is
     * started.
     */
    private val messageReceiver = object : MessageReceiver() {

        override fun onMessage(messageString: String) {
            showMessage(messageString)
        }

        override fun onCatalogChanged() {
            onMenuButtonClick()
        }

        override fun onOrderStatusChanged() {
            OrderStatusNotifier.onStatusChanged()
            onOrderHistoryClick()
        }
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Random key from 0 to 999 that identifies this activity in the instance list and in
     * SessionHolder; two live activities can draw the same key.
     */
    private val instanceId = Random.nextInt(0, 1000)
    private val handler = Handler(Looper.getMainLooper())

    companion object {

        // Live activity instances, keyed by their random instance id
        private val instances: MutableList<Pair<Int, MainActivity>> = ArrayList()

        // Appends without checking for an existing key, so duplicate keys can coexist in the list.
        fun addInstance(key: Int, instance: MainActivity) {
            instances.add(Pair(key, instance))
        }

        // Scans the whole list and keeps the index of the last matching entry, so when keys repeat
        // the most recently added match is removed; if nothing matches, the list stays unchanged
        // and only a line is printed.
        fun removeInstance(key: Int) {
            var index = -1
            instances.forEachIndexed { position, pair ->
                if (pair.first == key) {
                    index = position
                }
            }
            if (index >= 0) {
                instances.removeAt(index)
            } else {
                println("MainActivity Instance: can't delete instance with id: $key")
            }
        }

        // The most recently added activity, or null when none is registered.
        fun getLastInstance(): MainActivity? {
            return instances.lastOrNull()?.second
        }

        // The new-task and clear-task flags replace any existing task with a fresh MainActivity;
        // the type travels as a serializable extra under the same key that handleIntent and
        // onSaveInstanceState use.
        fun start(context: Context, typeItem: MenuTypeItem = MenuTypeItem.MENU) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("EXTRA_TYPE_ITEM", typeItem)
            context.startActivity(intent)
        }
    }

    /**
     * setContentView must run before anything touches mainView, because the bound view is looked
     * up in this layout. The basket listener is added before restoreBasket, so any change notice
     * the restore triggers reaches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        addInstance(instanceId, this)
        SessionHolder.register(instanceId, reloadAction)
        ThemeInitializer.apply(this)
        applyStatusBarStyle()
        RefreshIntentFactory.init(this)
        basket.addListener(basketListener)
        mainView.setBasket(basket)
        // Passes true when the basket already holds items, so a saved basket is loaded only into
        // an empty one.
        restoreBasket(!basket.isEmpty())
        mainView.setDrawerListener(object : BaseDrawerLayout.Listener {

            override fun onOpened() {
                mainView.hideKeyboard()
            }

            override fun onSlide(slideOffset: Float) {
                val fragment = currentFragment
                (fragment as? PageFragment)?.onDrawerSlide()
            }
        })
        mainView.setBottomMenuCollapseListener {
            val fragment = currentFragment
            (fragment as? MenuFragment)?.onBottomMenuCollapsed()
        }
        registerBackStackListener()
        // Receives the saved bundle so a restored screen type takes precedence over the launch
        // intent.
        handleIntent(savedInstanceState)
        privacyDialog = PrivacyDialog(this, getString(R.string.politic_privacy_title), false)
        registerPushCallbacks()
        onCreateHook()
        // Settings version is requested only after a location has been chosen; before that,
        // handleIntent shows the location screen instead.
        if (AppModeHolder.isLocationSelected()) {
            requestSettingsVersion()
        }
    }

    /**
     * Shows the privacy dialog on every resume until the policy is accepted, and drops the delayed
     * message request that onStop may have posted.
     */
    override fun onResume() {
        super.onResume()
        refreshPendingDialog()
        cancelPendingCallbacks()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        App.instance.getNavigatorHolder().setNavigator(fragmentStack)
    }

    /**
     * The navigator is detached before the superclass pause runs, matching the attach in
     * onResumeFragments.
     */
    override fun onPause() {
        App.instance.getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    /**
     * Registers the session callback again because onStop removes it, then refreshes the basket
     * cost before the receiver and data loading start.
     */
    override fun onStart() {
        super.onStart()
        SessionHolder.register(instanceId, reloadAction)
        basketListener.onBasketChanged()
        registerReceiver(messageReceiver, messageReceiver.createIntentFilter())
        setupBottomUi()
        setPending(false)
    }

    /**
     * Runs on every onStart: reloads client and settings first, then starts the update service and
     * wires its callbacks to the matching view or fragment refreshes.
     */
    fun setupBottomUi() {
        reload()
        updateDataService.start()
        updateDataService.setOnMenuUpdated {
            // Searches all attached fragments rather than only currentFragment, so a menu fragment
            // still updates when another fragment is shown in the container.
            val menuFragment = supportFragmentManager.fragments.firstOrNull { it is MenuFragment } as? MenuFragment
            menuFragment?.updateData()
        }
        updateDataService.setOnLocationRequired {
            openScreen(MenuTypeItem.LOCATION)
        }
        updateDataService.setOnClientUpdated {
            mainView.updateMenuItems()
        }
        updateDataService.setOnSettingsUpdated {
            refreshContent()
            refreshFragments()
        }
    }

    /**
     * Unregisters the session callback and receiver registered in onStart, then may queue a
     * delayed message request.
     */
    override fun onStop() {
        super.onStop()
        SessionHolder.unregister(instanceId)
        unregisterReceiver(messageReceiver)
        scheduleDelayedRefresh()
    }

    /**
     * Stores the current menu type under the intent key so handleIntent can restore the same
     * screen.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mainView.currentType?.let { menuTypeItem ->
            outState.putSerializable("EXTRA_TYPE_ITEM", menuTypeItem)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        SessionHolder.unregister(instanceId)
        removeInstance(instanceId)
        basket.removeListener(basketListener)
        privacyDialog?.dismiss()
    }

    /**
     * setIntent makes handleIntent read the new intent; passing null stops an older saved bundle
     * from overriding its type.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(null)
    }

    private fun registerBackStackListener() {
        supportFragmentManager.addOnBackStackChangedListener { syncMenuTypeWithFragment() }
    }

    /**
     * Checks run in this order: open drawer, the fragment's own back handler, the menu-disabled
     * branch, the menu fragment, a stack entry that was added, and finally a jump back to the menu
     * screen.
     */
    override fun onBackPressed() {
        if (mainView.isDrawerOpen(GravityCompat.START)) {
            mainView.closeDrawer()
            return
        }
        val currentFragment = currentFragment
        if (currentFragment is BackPressHandler && currentFragment.handleBackPressed()) {
            return
        }
        // With the menu disabled and ProfileFragment current, back opens MENU; any other fragment
        // leaves through the router, and an empty stack afterwards finishes the router as well.
        if (!AppSettings.isMenuEnabled) {
            if (currentFragment is PageFragment && currentFragment is MenuFragment) {
                handleBackPress()
                return
            }
            if (currentFragment is ProfileFragment) {
                openScreen(MenuTypeItem.MENU)
            } else {
                getRouter().exit()
            }
            if (fragmentStack.entries().isEmpty()) {
                getRouter().finish()
            }
            return
        }
        val isMenuFragment = currentFragment is MenuFragment
        if (isMenuFragment) {
            handleBackPress()
            return
        }
        // A top stack entry of type ADD is popped with exit, so added screens close one at a time
        // instead of jumping to the menu.
        if (fragmentStack.entries().lastOrNull()?.getType() == StackEntry.Type.ADD) {
            getRouter().exit()
            return
        }
        if (isMenuFragment) {
            handleBackPress()
            return
        }
        openScreen(MenuTypeItem.MENU)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for request code 77 go only to a current OrderHistoryFragment and are dropped
        // otherwise; all other codes use the default handling.
        if (requestCode == 77) {
            val currentFragment = currentFragment
            (currentFragment as? OrderHistoryFragment)?.handleActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * First reports opened or dismissed pushes to analytics, then chooses the screen. The location
     * screen always wins while no location is selected.
     */
    private fun handleIntent(savedInstanceState: Bundle?) {
        val action = intent.action
        if (action != null && action.isNotEmpty()) {
            val pushType = (intent.getSerializableExtra("PUSH_TYPE") as? PushType) ?: PushType.PLAIN
            if (action == "PUSH_ACTION_OPEN") {
                PushNotifications.onOpened(pushType)
            } else if (action == "PUSH_ACTION_DELETE") {
                PushNotifications.onDeleted(pushType)
            }
        }
        if (!AppModeHolder.isLocationSelected()) {
            mainView.selectType(MenuTypeItem.LOCATION)
            return
        }
        var menuTypeItem: MenuTypeItem = (intent.getSerializableExtra("EXTRA_TYPE_ITEM") as? MenuTypeItem) ?: MenuTypeItem.MENU
        if (intent.getBooleanExtra("EXTRA_IS_SHORT_CUT", false)) {
            // For shortcuts the extra holds an enum name as a string, so it is matched by name;
            // for example, "CHAT" selects CHAT, while an unknown or missing string falls back to
            // MENU.
            menuTypeItem = MenuTypeItem.values().firstOrNull { it.name == intent.getStringExtra("EXTRA_TYPE_ITEM") } ?: MenuTypeItem.MENU
            ShortcutHandler.onShortcutUsed(menuTypeItem.name)
        }
        // Hidden sales fall back to MENU; this check runs before the saved-state override below,
        // so a restored SALE type is not checked against it.
        if (menuTypeItem == MenuTypeItem.SALE && AppSettings.isSaleHidden()) {
            menuTypeItem = MenuTypeItem.MENU
        }
        if (savedInstanceState != null) {
            menuTypeItem = (savedInstanceState.getSerializable("EXTRA_TYPE_ITEM") as? MenuTypeItem)
                ?: MenuTypeItem.MENU
        }
        mainView.selectType(menuTypeItem)
    }

    /**
     * Posts a message request 10 seconds after stopping, only when a pending message exists and
     * the basket is not empty; onResume clears it if the user returns sooner.
     */
    private fun scheduleDelayedRefresh() {
        val pendingMessage = AppSettings.getPendingMessage()
        if (!pendingMessage.isNullOrEmpty() && !basket.isEmpty()) {
            handler.postDelayed({ requestMessages() }, 10000L)
        }
    }

    /**
     * Fires a messages request and ignores the result.
     */
    private fun requestMessages() {
        val request = MessagesRequest()
        val callback = RequestCallback<Any>()
        callback.onSuccess { }
        requestExecutor().execute(request, callback)
    }

    /**
     * Without a session token the client request is skipped. Success and error alike go on to
     * fetchSettings, so settings always load, and the quiet callback keeps client errors silent.
     */
    private fun loadClientAndBasket(withRecreate: Boolean = false) {
        if (SessionHolder.getToken().isNullOrEmpty()) {
            mainView.setProfileTitle(null)
            fetchSettings(withRecreate)
            return
        }
        val callback = RequestCallback<ClientResponse>()
        callback.setQuiet(true)
        callback.onError {
            mainView.setProfileTitle(null)
            fetchSettings(withRecreate)
        }
        callback.onSuccess { response ->
            mainView.setProfileTitle(response.data?.name)
            fetchSettings(withRecreate)
        }
        requestExecutor().execute(ClientRequest(), callback)
    }

    /**
     * Returns true only when isCache is false and storage held a saved basket that was restored;
     * otherwise the basket is untouched.
     */
    fun restoreBasket(isCache: Boolean): Boolean {
        if (!isCache) {
            val savedBasket = BasketStorage.load()
            if (savedBasket != null) {
                basket.restore(savedBasket)
                return true
            }
        }
        return false
    }

    /**
     * Reloads the menu or sale fragment only when its type is the current one and that fragment is
     * actually in the container.
     */
    internal fun onMenuButtonClick() {
        if (mainView.currentType == MenuTypeItem.MENU) {
            (currentFragment as? MenuFragment)?.reload(true)
        }
        if (mainView.currentType == MenuTypeItem.SALE) {
            (currentFragment as? SaleFragment)?.reload(true)
        }
    }

    /**
     * When order history is not the current screen, the user confirms through a single-time dialog
     * before opening it; when it is current, it simply reloads.
     */
    internal fun onOrderHistoryClick() {
        if (mainView.currentType != MenuTypeItem.ORDER_HISTORY) {
            showSingleTimeDialog(R.string.history_details_change_order_status) {
                positiveButton(onClick = OpenOrderHistoryAction(this@MainActivity))
                negativeButton { }
            }
        } else {
            val currentFragment = currentFragment
            val orderHistoryFragment = currentFragment as? OrderHistoryFragment
            orderHistoryFragment?.reload(true)
        }
    }

    /**
     * Push callbacks may arrive off the main thread, so each one wraps its UI work in a FutureTask
     * run through runOnUiThread; feedback is fire-and-forget.
     */
    private fun registerPushCallbacks() {
        NorneNoPushService.statusParser().setCallback(object : PushHandler.Callback {

            override fun onFeedback(id: String?, feedback: FeedbackType) {
                val task = FutureTask<Int> { onFeedbackOnUi(id, feedback) }
                runOnUiThread(task)
            }

            override fun isAppVisible(): Boolean = isActivityResumed()

            override fun onChatMessage(message: String?): AppFragmentStatus {
                val futureResult = FutureTask<Int> { onChatOnUi(this, message) }
                runOnUiThread(futureResult)
                // get blocks the calling thread until the UI task has run, and its integer result
                // is turned back into an AppFragmentStatus by ordinal.
                return AppFragmentStatus.values()[futureResult.get()]
            }
        })
    }

    /**
     * Returns 0 when a reviews fragment is already attached or a feedback dialog was shown, and 1
     * for other feedback types; the feedback id is stored in the intent extras before the dialog
     * appears.
     */
    private fun onFeedbackOnUi(id: String?, feedback: FeedbackType): Int {
        val reviewsFragment = supportFragmentManager.fragments.firstOrNull { it is ReviewsFragment }
        if (reviewsFragment != null) {
            return 0
        }
        intent.putExtra("EXTRA_FEEDBACK_ID", id)
        val titleResId = when (feedback) {
            FeedbackType.PUBLISHED_FEEDBACK -> R.string.feedback_published_dialog
            FeedbackType.ANSWER_TO_FEEDBACK -> R.string.feedback_answered_dialog
            else -> null
        }
        titleResId?.let {
            showSingleTimeDialog(it, block = ReviewsDialog(this))
            return 0
        }
        return 1
    }

    /**
     * Returns NOT_OPEN while the activity is not resumed. Otherwise it returns CHAT_FRAGMENT when
     * a chat fragment is attached, or ANOTHER after showing a new-message dialog, always as an
     * ordinal.
     */
    private fun onChatOnUi(callback: PushHandler.Callback, message: String?): Int {
        if (!callback.isAppVisible()) {
            return AppFragmentStatus.NOT_OPEN.ordinal
        }
        val chatFragment = supportFragmentManager.fragments.firstOrNull { it is ChatFragment } as? ChatFragment
        val status = if (chatFragment != null) {
            AppFragmentStatus.CHAT_FRAGMENT
        } else {
            AppFragmentStatus.ANOTHER
        }
        if (status == AppFragmentStatus.ANOTHER) {
            showDialogWithMessage(R.string.chat_new_message_dialog, message, block = ChatConfirmDialog(this))
        }
        return (if (chatFragment != null) {
            AppFragmentStatus.CHAT_FRAGMENT
        } else {
            AppFragmentStatus.ANOTHER
        }).ordinal
    }

    /**
     * Shown when leaving the menu with items in the basket; confirming runs the logout action.
     */
    private fun showClearBasketDialog() {
        showDialog(R.string.basket_clear_before_exit_short) {
            positiveButton(onClick = LogoutAction(this@MainActivity))
            negativeButton { }
        }
    }

    private fun onCreateHook() {
    }

    /**
     * Records the check time on every successful response, whether or not a newer version exists,
     * so the next daily check is counted from now.
     */
    private fun checkAppVersion() {
        val callback: RequestCallback<VersionAppResponse> = SimpleRequestCallback()
        callback.onSuccess { result ->
            AppSettings.setLastVersionCheckTime(System.currentTimeMillis())
            if (result.isExistNewVersion) {
                val message = String.format(getString(R.string.error_old_version_app), result.version)
                if (updateDialog == null) {
                    updateDialog = UpdateDialog(this, message, false)
                }
                updateDialog?.show()
            }
        }
        requestExecutor().execute(VersionAppRequest(), callback)
    }

    private fun requestSettingsVersion() {
        val request = SettingsVersionRequest()
        val callback = RequestCallback<Any>()
        callback.onError { }
        callback.onSuccess { }
        requestExecutor().execute(request, callback)
    }

    /**
     * Keeps the selected menu type in step with the fragment after back-stack changes. Profile and
     * profile-edit both map to PROFILE, and an unrecognized fragment leaves the type as it was.
     */
    private fun syncMenuTypeWithFragment() {
        val currentFragment = currentFragment ?: return
        val menuTypeItem: MenuTypeItem? = when {
            currentFragment is ProfileFragment || currentFragment is ProfileEditFragment -> MenuTypeItem.PROFILE
            currentFragment is MenuFragment -> MenuTypeItem.MENU
            currentFragment is SaleFragment -> MenuTypeItem.SALE
            currentFragment is ReviewsFragment -> MenuTypeItem.REVIEWS
            currentFragment is NotificationFragment -> MenuTypeItem.NOTIFICATION
            currentFragment is OrderHistoryFragment -> MenuTypeItem.ORDER_HISTORY
            currentFragment is BasketFragment -> MenuTypeItem.BASKET
            currentFragment is ChatFragment -> MenuTypeItem.CHAT
            currentFragment is AboutFragment -> MenuTypeItem.ABOUT
            currentFragment is DeveloperSettingsFragment -> MenuTypeItem.DEVELOPER_SETTINGS
            currentFragment is AdditionalFragment -> MenuTypeItem.ADDITIONAL
            currentFragment is VacanciesFragment -> MenuTypeItem.VACANCIES
            currentFragment is AboutAppFragment -> MenuTypeItem.ABOUT_APP
            else -> null
        }
        menuTypeItem?.let { mainView.applyCurrentType(it) }
    }

    /**
     * Errors go to RetryOnError with the same recreate flag. On success the menu items, page
     * fragment, status bar and content refresh in turn, and with withRecreate the activity then
     * restarts itself through closeActivity.
     */
    internal fun fetchSettings(withRecreate: Boolean) {
        val callback = RequestCallback<SettingsResponse>()
        callback.onError(RetryOnError(withRecreate, this))
        callback.onSuccess {
            refreshAfterSettings()
            val fragment = currentFragment
            (fragment as? PageFragment)?.onSettingsUpdated()
            StatusBarStyler.apply(this)
            refreshContent()
            if (withRecreate) {
                closeActivity()
            }
        }
        requestExecutor().executeNow(SettingsRequest(), callback, !withRecreate)
    }

    /**
     * Takes the system status-bar height through its resource identifier and falls back to the
     * app's own dimension when that resource is missing or reports zero or less.
     */
    private fun applyStatusBarStyle() {
        val statusBarBackground = findViewById<View>(R.id.main_activity_statusbar_background)
        statusBarBackground.setBackgroundColor(getThemeColor(R.attr.colorStatusBar))
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = dimenPx(R.dimen.status_bar_height)
        }
        statusBarBackground.layoutParams?.height = statusBarHeight
    }

    /**
     * Updates the menu and menu-content fragments wherever they are attached; absent fragments are
     * skipped.
     */
    override fun refreshContent() {
        val menuFragment = supportFragmentManager.fragments.firstOrNull { it is MenuFragment } as? MenuFragment
        menuFragment?.updateData()
        val contentFragment = supportFragmentManager.fragments.firstOrNull { it is MenuContentFragment } as? MenuContentFragment
        contentFragment?.updateData()
    }

    override fun refreshDetails() {
        val menuFragment = supportFragmentManager.fragments.firstOrNull { it is MenuRefreshFragment } as? MenuRefreshFragment
        menuFragment?.refresh()
    }

    override fun openScreen(typeItem: MenuTypeItem, force: Boolean, clearContainer: Boolean) {
        mainView.selectType(typeItem, force, clearContainer)
    }

    override fun updateClientName() {
        val client = SessionHolder.getClient()
        mainView.setProfileTitle(client?.name)
    }

    fun refreshMenu() {
        mainView.updateMenuItems()
    }

    /**
     * Prices the basket's products through the calculator and shows the total in the view; this
     * runs on every basket change and every onStart.
     */
    fun updateBalance() {
        val total = PriceCalculator.calculate(basket, basket.getProducts(), true, false)
        mainView.updateBasketCost(total)
    }

    /**
     * Resets the reloader, checks the app version if one is due, then loads the client, which
     * chains into the settings load.
     */
    fun reload(withRecreate: Boolean = false) {
        DataReloader.reset()
        checkVersionIfDue()
        loadClientAndBasket(withRecreate)
    }

    /**
     * A check runs when the last one is more than a day old; for example, last checked 30 hours
     * ago is before now minus 24 hours, so it checks, while 2 hours ago skips. A location must
     * also be selected.
     */
    private fun checkVersionIfDue() {
        val now = System.currentTimeMillis()
        val yesterday = now - AlarmManager.INTERVAL_DAY
        if (AppSettings.getLastVersionCheckTime() < yesterday && AppModeHolder.isLocationSelected()) {
            checkAppVersion()
        }
    }

    /**
     * Removes every callback and message on the handler, including a delayed message request
     * posted in onStop, then requests status if status sync is enabled.
     */
    private fun cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null)
        if (AppSettings.isStatusSyncEnabled()) {
            requestStatus()
        }
    }

    private fun requestStatus() {
        val request = StatusRequest()
        val callback = RequestCallback<Any>()
        callback.onSuccess { }
        requestExecutor().execute(request, callback)
    }

    /**
     * Off the menu screen the dialog adds a button that leads to the menu; on the menu it only
     * shows the text.
     */
    internal fun showMessage(message: String) {
        if (mainView.currentType != MenuTypeItem.MENU) {
            showDialog(message) {
                button(R.string.basket_go_to_menu, onClick = OpenMenuAction(this@MainActivity))
                negativeButton { }
            }
        } else {
            showDialog(message) { }
        }
    }

    fun refreshAfterSettings() {
        mainView.updateMenuItems()
        refreshFragments()
    }

    fun refreshFragments() {
        mainView.updateMenuItems()
        mainView.setupBottomMenu()
        syncMenuTypeWithFragment()
    }

    fun reloadWithoutRecreate() {
        loadClientAndBasket()
    }

    fun setPending(pending: Boolean) {
        this.pending = pending
    }

    /**
     * Leaves only when the basket is empty; otherwise the user must first confirm clearing it.
     */
    private fun handleBackPress() {
        if (basket.isEmpty()) {
            getRouter().finish()
            super.onBackPressed()
        } else {
            showClearBasketDialog()
        }
    }

    // Default back handling, bypassing the checks in onBackPressed
    internal fun superOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * Starts a fresh MainActivity with the current type, or MENU, under clear-task flags so it
     * replaces this one, with a fade transition.
     */
    fun closeActivity() {
        onCloseAction?.invoke()
        val currentType = mainView.currentType
        start(this, currentType ?: MenuTypeItem.MENU)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun setOnCloseAction(action: (() -> Unit)?) {
        onCloseAction = action
    }

    /**
     * Keeps showing the privacy dialog on each resume until the policy has been accepted.
     */
    private fun refreshPendingDialog() {
        if (!PrivacyPolicy.isAccepted()) {
            privacyDialog?.show()
        }
    }

    fun isPending(): Boolean {
        return pending
    }

    /**
     * True only while the lifecycle is at least RESUMED; push handling uses this to decide whether
     * the app is visible.
     */
    fun isActivityResumed(): Boolean {
        return lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }
}
