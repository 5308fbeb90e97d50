/*
 * Displays a paged bonus history list with pull-to-refresh, a progress view and an empty state,
 * while the data itself comes from outside. A host hands in two callbacks. loadBonuses, which
 * pull-to-refresh also fires with clearCache true, calls the first-page callback with the
 * adapter's page size. The adapter's load-more listener calls the next-page callback with the last
 * item's id. Results come back through setBonusesData, which replaces the list, or appendBonuses,
 * which adds to it. Both callbacks must be set before either load path runs, since a null callback
 * is silently skipped.
 */
package com.norneno.presentation.feature.bonus.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.presentation.base.view.ShadowNotifyButton
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.presentation.base.view.toolbar.FSToolbar
import g1.ReloadTracker
import extensions.getPrimaryColor as getMainColor
import extensions.hide as gone
import i2.isEmpty
import extensions.getRouter
import i2.setVisible
import extensions.bindView as view
import extensions.show as visible
import q2.Screens
import v3.BonusesAdapter
import y3.BonusView

class BonusViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), BonusView {

    private val toolbar: FSToolbar by view(R.id.bonusesToolbar)
    private val refresh: SwipeRefreshLayout by view(R.id.bonusesRefresh)
    private val recycler: RecyclerView by view(R.id.bonusesRecycler)
    private val emptyView: ShadowNotifyButton by view(R.id.bonusesEmpty)
    private val progressView: View by view(R.id.bonusesProgressView)
    private val adapter: BonusesAdapter by lazy { BonusesAdapter() }

    private var layoutManager: FSStaggeredGridLayoutManager? = null
    /**
     * Receives the page size, then the showProgress, loadCache and clearCache flags, in the order
     * loadBonuses passes them.
     */
    private var firstItemsRequester: ((Int, Boolean, Boolean, Boolean) -> Unit)? = null
    /**
     * Receives the page size and the id of the last loaded bonus.
     */
    private var moreItemsRequester: ((Int, String) -> Unit)? = null

    fun setRequestFirstItems(requestFirstItems: (Int, Boolean, Boolean, Boolean) -> Unit) {
        this.firstItemsRequester = requestFirstItems
    }

    fun isAdapterEmpty(): Boolean = adapter.getItems().isEmpty()

    fun setRequestMoreItems(requestMoreItems: (Int, String) -> Unit) {
        this.moreItemsRequester = requestMoreItems
    }

    override fun showProgress() {
        progressView.visible()
    }

    override fun hideProgress() {
        progressView.gone()
    }

    override fun loadBonuses(showProgress: Boolean, loadCache: Boolean, clearCache: Boolean) {
        ReloadTracker.onReload()
        val pageSize = adapter.pageSize()
        adapter.setLoadMoreEnabled(false)
        // The list stays hidden while the progress view is up, but a quiet pull-to-refresh
        // (showProgress false) keeps it visible.
        recycler.setVisible(!showProgress)
        firstItemsRequester?.invoke(pageSize, showProgress, loadCache, clearCache)
    }

    /**
     * Only ever shows the empty view and never hides it; hiding is left to setBonusesData. It also
     * stops the refresh spinner.
     */
    fun updateEmptyState() {
        if (adapter.isEmpty())
            emptyView.visible()
        refresh.isRefreshing = false
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Null until onFinishInflate creates it, so a configuration change before inflation
        // finishes skips the span update.
        layoutManager?.updateSpanCount()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        toolbar.setTitle(R.string.bonus_history)
        toolbar.navigationClickListener = { getRouter().exit() }
        refresh.setColorSchemeColors(context.getMainColor())
        refresh.setOnRefreshListener {
            loadBonuses(showProgress = false, loadCache = false, clearCache = true)
        }
        layoutManager = FSStaggeredGridLayoutManager(context, LinearLayoutManager.VERTICAL)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        adapter.setOnLoadMoreListener { loadMoreAfter(it) }
        emptyView.setTitleAndButtonIds(R.string.bonuses_empty_title, R.string.basket_empty_button)
        emptyView.setOnButtonClickListener { getRouter().navigate(Screens.emptyStateScreen(), false) }
    }

    fun setBonusesData(result: ClientBonusesResponse?) {
        val data = result?.data
        // A null response, null data or an empty list all show the empty view and hide the list.
        emptyView.setVisible(data.isNullOrEmpty())
        recycler.setVisible(!data.isNullOrEmpty())
        showBonuses(result)
    }

    fun appendBonuses(result: ClientBonusesResponse?) {
        adapter.addAll(result?.data)
    }

    private fun showBonuses(result: ClientBonusesResponse?) {
        refresh.isRefreshing = false
        adapter.setItems(result?.data)
    }

    private fun loadMoreAfter(lastBonus: BonusReport?) {
        // Without a last item there is no id to continue from, so no request is made.
        lastBonus ?: return
        val pageSize = adapter.pageSize()
        moreItemsRequester?.invoke(pageSize, lastBonus.id)
    }

}
