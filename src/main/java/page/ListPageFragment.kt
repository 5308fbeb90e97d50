/*
 * Base for list screens that load one server request and show its items as rows. A subclass
 * supplies the request, pulls the items out of the response and binds each item into an inflated
 * row view. This class handles the toolbar title, pull to refresh and the adapter. Loaded items
 * are cached in the fragment, so a recreated view shows them again without a new request.
 */
package page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.BaseActivity
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.ws.response.BaseResponse
import com.norneno.presentation.base.view.toolbar.FSToolbar
import requests.BaseRequest

/**
 * Экран-список: панель с заголовком [title], строки [row] (View типа V) из ответа [request], обновление потягиванием.
 */
abstract class ListPageFragment<T, V : View, A : BaseResponse<*>>(
    @StringRes private val title: Int,
    @LayoutRes private val row: Int
) : PageFragment() {

    /**
     * Null until the first successful response; an empty list means the load succeeded with
     * nothing to show.
     */
    private var items: List<T>? = null
    private val listView get() = view?.findViewById<RecyclerView>(R.id.page_list)
    private val refreshView get() = view?.findViewById<SwipeRefreshLayout>(R.id.page_list_refresh)

    protected abstract fun request(): BaseRequest<A>

    protected abstract fun itemsOf(response: A): List<T>?

    protected abstract fun bind(row: V, item: T)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_page_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FSToolbar>(R.id.page_list_toolbar).setTitle(getString(title))
        refreshView?.setOnRefreshListener { reload(true) }
        listView?.layoutManager = LinearLayoutManager(view.context)
        // Requests the server only on the first show; after that the cached items are shown.
        reload(false)
    }

    /**
     * force - заново с сервера, иначе из последних загруженных строк.
     */
    fun reload(force: Boolean) {
        val loaded = items
        // Example: the first onViewCreated, with items still null, goes on to request; a later one
        // with a cached list returns right after showItems.
        if (!force && loaded != null) return showItems(loaded)
        val executor = (activity as? BaseActivity)?.requestExecutor() ?: return
        refreshView?.isRefreshing = true
        val callback = RequestCallback<A>()
        // A null list from itemsOf is shown and cached as an empty list.
        callback.onSuccess { showItems(itemsOf(it).orEmpty()) }
        // On error, the cached items and the current adapter stay as they were.
        callback.onError { refreshView?.isRefreshing = false }
        executor.execute(request(), callback)
    }

    private fun showItems(items: List<T>) {
        this.items = items
        refreshView?.isRefreshing = false
        // A new adapter is set on each show, replacing the whole list instead of updating single
        // rows.
        listView?.adapter = RowsAdapter(items)
    }

    private inner class RowsAdapter(private val items: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(row, parent, false)) {}

        /**
         * The cast to V is unchecked because of erasure, so a row layout whose root is not a V
         * fails only when bind uses the view.
         */
        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView as V, items[position])
    }
}
