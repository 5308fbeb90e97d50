/*
 * Shows a scrollable list of feedback entries with pull-to-refresh, paging, a toolbar toggle
 * between all feedback and the user's own, and presenter-facing calls from SendFeedbackView.
 * setAdapter must run first: it installs the adapter, takes over the adapter's filter, builds the
 * layout manager and hooks load-more. updateItems, called on pull-refresh, on a filter toggle or
 * by the caller, passes the current filter and the adapter's page size to
 * requestFirstItemsListener. Results return through showFeedBackList, which replaces the items, or
 * showFeedBackDetails, which appends them; both first drop hidden ids. After clear(), calls that
 * go through the adapter or the listeners do nothing.
 */
package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.view.ProgressView
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.presentation.base.view.toolbar.FSToolbar
import analytics.AnalyticsHelper
import feedback.FeedBackAdapter
import feedback.FeedBackFilter
import progress.ProgressViewContract
import store.ReviewHideStore
import toolbaritems.FeedBackToolbarItem
import utils.ContextUtils
import extensions.bindView
import java.io.File

class FeedBackViewImpl
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), SendFeedbackView {
    private val toolbar: FSToolbar by bindView(R.id.feedback_toolbar)
    private val refreshLayout: SwipeRefreshLayout by bindView(R.id.swipe_refresh_feedback)
    private val recyclerView: RecyclerView by bindView(R.id.list_feedback)
    // Bound as ProgressView but kept only as ProgressViewContract, so only showProgress and
    // hideProgress are used here.
    private val progressView: ProgressViewContract by bindView<ProgressView>(R.id.progress_view_feedback)

    private var toolbarItem: FeedBackToolbarItem? = null

    private var adapter: FeedBackAdapter? = null
    private var layoutManager: FSStaggeredGridLayoutManager? = null
    // Called only from updateItems; while null, first-page requests are skipped.
    private var requestFirstItemsListener: ((
        filter: FeedBackFilter,
        page: Int,
        isLoading: Boolean,
        loadFromCache: Boolean,
        clearCache: Boolean
    ) -> Unit)? = null

    // Called only from requestMoreAfter with the id of the last loaded item as the paging cursor.
    private var requestMoreItemsListener: ((
        filter: FeedBackFilter,
        page: Int,
        lastId: String
    ) -> Unit)? = null

    // Starts as all, is replaced by a non-null adapter filter in setAdapter, and is flipped by
    // toggleFilter.
    private var filter: FeedBackFilter = FeedBackFilter.FEEDBACK_ALL

    override fun onFinishInflate() {
        super.onFinishInflate()

        refreshLayout.setColorSchemeColors(ContextUtils.themeColor(context, R.attr.colorPrimary))
        refreshLayout.setOnRefreshListener { onPullRefresh() }

        // Runs after inflation, because the bound toolbar only exists once children are inflated.
        initToolbar()
    }

    // A null response gives null, not an empty list. hiddenIds() is read inside the lambda, so it
    // is fetched again for each entry; with ids a, b, c and b hidden, the result is a, c.
    private fun withoutHidden(result: FeedBackResponse?): List<FeedBack>? =
        result
            ?.getFeedBacks()
            ?.filterNot { feedback ->
                feedback.id in ReviewHideStore.hiddenIds()
            }

    // Stops the pull-refresh spinner before replacing the whole list with the first page.
    private fun applyFirstPage(result: FeedBackResponse?) {
        refreshLayout.isRefreshing = false
        adapter?.setItems(withoutHidden(result))
    }

    override fun showFeedBackDetails(result: FeedBackResponse?) {
        // Appends the next page rather than replacing the list.
        adapter?.addItems(withoutHidden(result))
    }

    override fun attachImage(imageFile: File?) {
        adapter?.showImage(imageFile)
    }

    override fun showFeedBackList(result: FeedBackResponse?) {
        applyFirstPage(result)
    }

    override fun showOrderFeedback(result: OrderFeedBackResponse) {
        adapter?.showResponse(result)
    }

    override fun hasMoreItems(): Boolean {
        // True only when an adapter is set and holds at least one item; with no adapter it is
        // false.
        return adapter?.items()?.isNotEmpty() == true
    }

    override fun setRequestFirstItemsListener(
        requestFirstItems: (
            filter: FeedBackFilter,
            page: Int,
            isLoading: Boolean,
            loadFromCache: Boolean,
            clearCache: Boolean
        ) -> Unit
    ) {
        requestFirstItemsListener = requestFirstItems
    }

    private fun initToolbar() {
        // Inside apply, this is the new item: it is added to the toolbar, and a click flips the
        // filter before redrawing the title, so the title matches the new filter.
        toolbarItem = FeedBackToolbarItem().apply {
            toolbar.addItem(this)
            setOnClick {
                toggleFilter()
                updateToolbarTitle()
            }
        }

        // Sets the first title and icon from the current filter.
        updateToolbarTitle()
    }

    private fun requestMoreAfter(lastFeedback: FeedBack?) {
        if (lastFeedback == null) return
        // Without an adapter there is no page size, so no request is sent.
        adapter?.pageSize()?.let { page ->
            requestMoreItemsListener?.invoke(filter, page, lastFeedback.id)
        }
    }

    private fun onPullRefresh() {
        // A manual refresh always skips the cache and asks for it to be cleared, without the
        // loading flag.
        updateItems(isLoading = false, loadFromCache = false, clearCache = true)
    }

    override fun scrollToItem(position: Int) {
        // Scrolls after 300 ms on the main looper. The posted callback is not cancelled by
        // clear().
        Handler(Looper.getMainLooper()).postDelayed({
            scrollToPositionNow(position)
        }, 300L)
    }

    private fun scrollToPositionNow(position: Int) {
        recyclerView.smoothScrollToPosition(position)
    }

    override fun setSendFeedBackListener(sendFeedBackListener: (orderNumber: String,
                                                                feedbackType: FeedBackType?,
                                                                imageFile: File?,
                                                                filePath: String?) -> Unit
    ) {
        // Dropped if no adapter is set yet, so setAdapter must come first.
        adapter?.onSendListener = sendFeedBackListener
    }

    private fun toggleFilter() {
        // Only two states: user becomes all, and anything else becomes user.
        filter = if (filter == FeedBackFilter.FEEDBACK_USER) FeedBackFilter.FEEDBACK_ALL else FeedBackFilter.FEEDBACK_USER
        updateItems(isLoading = true)
    }

    private fun updateToolbarTitle() {
        when (filter) {
            // The icon shows the filter a tap would switch to: in user mode it shows
            // ic_feedback_all.
            FeedBackFilter.FEEDBACK_USER -> {
                toolbar.setTitle(R.string.title_reviews_my)
                toolbarItem?.setIcon(R.drawable.ic_feedback_all)
            }
            FeedBackFilter.FEEDBACK_ALL -> {
                toolbar.setTitle(R.string.title_reviews_all)
                toolbarItem?.setIcon(R.drawable.ic_feedback_my)
            }
        }
    }

    override fun showLoading() {
        progressView.showProgress()
    }

    override fun setRequestMoreItemsListener(
        requestMoreItems: (
            filter: FeedBackFilter,
            page: Int,
            lastId: String
        ) -> Unit
    ) {
        requestMoreItemsListener = requestMoreItems
    }

    override fun hideLoading() {
        // Also stops the pull-refresh spinner, so either kind of load ends with no indicator
        // showing.
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }
        progressView.hideProgress()
    }

    override fun showProgress() {
        // Adapter-level progress, unlike showLoading, which uses the separate progress view.
        adapter?.showProgress()
    }

    override fun hideProgress() {
        adapter?.hideProgress()
    }

    override fun clear() {
        this.requestFirstItemsListener = null
        this.requestMoreItemsListener = null
        this.adapter = null
        // Detaching the RecyclerView adapter as well keeps it from holding the adapter after the
        // field is cleared.
        recyclerView.adapter = null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Lets the layout manager recompute its column count after rotation or resize.
        layoutManager?.updateSpanCount()
    }

    override fun updateItems(isLoading: Boolean, loadFromCache: Boolean, clearCache: Boolean) {
        // Logged even when no adapter exists and nothing is requested.
        AnalyticsHelper.onUpdateRequested()
        adapter?.let { adapter ->
            val page = adapter.pageSize()
            // Load-more is turned off before asking for page one; nothing in this class turns it
            // back on.
            adapter.setLoadMoreEnabled(false)
            // Keeps the adapter's filter in step with the one sent in the request.
            adapter.filter = filter
            this.requestFirstItemsListener?.invoke(filter, page, isLoading, loadFromCache, clearCache)
        }
    }

    override fun setImageSendClickListener(imageSendFeedBackClickListener: ((isValid: Boolean) -> Unit)) {
        // Like the send listener, this is lost if the adapter is not yet set.
        adapter?.onAgreeListener = imageSendFeedBackClickListener
    }

    override fun setAdapter(feedBackAdapter: FeedBackAdapter?) {
        adapter = feedBackAdapter
        // The adapter's filter wins over the local one, and the title is refreshed to match.
        adapter?.filter?.let {
            filter = it
            updateToolbarTitle()
        }
        // Created with one span. Configuration changes adjust it through updateSpanCount.
        layoutManager = FSStaggeredGridLayoutManager(context, 1)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Each load-more event passes the last item on, which becomes the cursor for the next
        // page.
        adapter?.setLoadMoreListener { requestMoreAfter(it) }
    }
}
