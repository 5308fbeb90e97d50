/*
 * Shows the client's order history in a pull-to-refresh list and lets an unpaid order be paid.
 * reload fetches the first page of orders through the activity's request executor and hands them
 * to HistoryAdapter, and tapping an order routes to its details screen. pay asks the server for
 * the order's payment page and opens it outside the app with request code 77. handleActivityResult
 * then reloads, so the list picks up the new payment status.
 */
package orderhistory

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.BaseActivity
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.history.Order
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.data.ws.response.SendWebOrderResponse
import com.norneno.presentation.base.view.toolbar.FSToolbar
import extensions.getRouter
import i4.HistoryAdapter
import page.PageFragment
import paging.PageRequest
import q2.Screens
import requests.OrderHistoryRequest
import requests.OrderPaymentRequest

/**
 * История заказов (MenuTypeItem.ORDER_HISTORY): заказы клиента со статусом и таймером, подробности заказа по нажатию,
 * оплата неоплаченного онлайн-заказа на странице платёжной системы.
 */
class OrderHistoryFragment : PageFragment() {

    /**
     * The adapter lives as long as the fragment, so orders shown before the view is recreated stay
     * in it. The second argument of the pay callback is ignored.
     */
    private val adapter = HistoryAdapter(::openDetails) { orderId, _ -> pay(orderId) }
    private val refreshView get() = view?.findViewById<SwipeRefreshLayout>(R.id.page_list_refresh)
    /**
     * Set after the first successful load; it decides whether onViewCreated fetches again.
     */
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_page_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FSToolbar>(R.id.page_list_toolbar).setTitle(getString(R.string.side_order_history))
        refreshView?.setOnRefreshListener { reload(true) }
        view.findViewById<RecyclerView>(R.id.page_list).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = this@OrderHistoryFragment.adapter
        }
        // Fetches only until one load has succeeded; later view recreations reuse the rows already
        // held by the adapter.
        reload(!loaded)
    }

    /**
     * Оплата на странице платёжной системы закончилась: статус оплаты заказа - с сервера.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode and resultCode are not checked, so any result passed here triggers a fresh
        // load.
        reload(true)
    }

    /**
     * force - заново с сервера, иначе ничего не меняется.
     */
    fun reload(force: Boolean) {
        // Unlike ListPageFragment.reload, false does nothing here, because the rows live in the
        // adapter rather than in a cached list.
        if (!force) return
        // Without a BaseActivity host, nothing is requested and the refresh indicator is left as
        // it was.
        val executor = (activity as? BaseActivity)?.requestExecutor() ?: return
        refreshView?.isRefreshing = true
        val callback = RequestCallback<OrderHistoryResponse>()
        callback.onSuccess {
            loaded = true
            refreshView?.isRefreshing = false
            adapter.setOrders(it.getOrders().orEmpty())
        }
        callback.onError { refreshView?.isRefreshing = false }
        // Always the first page of at most 20 orders; no later page is requested.
        executor.execute(OrderHistoryRequest(PageRequest(null, 20)), callback)
    }

    /**
     * Страница оплаты заказа открывается снаружи; её результат (77) MainActivity передаёт в handleActivityResult.
     */
    fun pay(orderId: String) {
        val activity = activity as? BaseActivity ?: return
        val callback = RequestCallback<SendWebOrderResponse>()
        callback.onSuccess { response ->
            val url = response.data?.d3s?.url?.urlAction ?: return@onSuccess
            // Started from the hosting activity, so the result arrives in the activity's
            // onActivityResult, not in this fragment.
            activity.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(url)), 77)
        }
        activity.requestExecutor().execute(OrderPaymentRequest(orderId), callback)
    }

    private fun openDetails(order: Order) {
        getRouter().navigate(Screens.historyDetailsScreen(order), false)
    }
}
