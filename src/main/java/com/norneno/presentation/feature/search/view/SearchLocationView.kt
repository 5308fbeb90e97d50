/*
 * Lets the user search for an address and pick one from a list under a search field. Typed queries
 * go out through textListener, the caller answers with showAddresses, and a picked row goes out
 * through selectListener. A ShadowNotifyButton above the list shows a tap-address prompt when the
 * list is reset and a not-found message when a non-empty query returns nothing. It is hidden
 * otherwise. Expanding, collapsing or closing the search field resets the list to empty.
 */
package com.norneno.presentation.feature.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.ShadowNotifyButton
import g1.SearchTracker as SearchAnalytics
import i2.getString as resString
import extensions.bindView as viewById
import adapter.LocationAdapter

class SearchLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val searchNotify by viewById<ShadowNotifyButton>(R.id.searchNotify)
    private val searchRecycler by viewById<RecyclerView>(R.id.searchLocationListRecycler)
    private val searchView by viewById<SearchView>(R.id.searchLocationListSearch)
    private val addresses = ArrayList<GeoAddress>()
    /**
     * Created on first use. Each row pick calls whatever selectListener is set at that moment, so
     * the listener may be set after the adapter exists.
     */
    private val locationAdapter by lazy {
        LocationAdapter { selectListener?.invoke(it) }
    }
    private var textListener: ((String) -> Unit)? = null
    private var selectListener: ((GeoAddress) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        searchRecycler.layoutManager = LinearLayoutManager(context)
        searchView.setHintText(resString(R.string.search_location_tap_address))
    }

    fun bindSearchCallbacks() {
        // No query text is forwarded until this is called. textListener is read on every change,
        // so setTextListener may come before or after this call.
        searchView.onQueryRxTextChanged = { textListener?.invoke(it) }
        searchView.onCloseCLick = { this.resetAddressList() }
    }

    fun setExpandListener(expandListener: (isExpand: Boolean) -> Unit) {
        searchView.onExpandedChanged = {
            resetAddressList()
            locationAdapter.submitList(addresses)
            expandListener.invoke(it)
        }
    }

    fun setSelectListener(selectListener: (GeoAddress) -> Unit) {
        this.selectListener = selectListener
    }

    fun setSearchActive(active: Boolean) {
        if (active) SearchAnalytics.track()
        searchView.setExpanded(active)
    }

    fun setTextListener(onTextListener: (String) -> Unit) {
        this.textListener = onTextListener
    }

    fun showAddresses(address: String, items: List<GeoAddress>) {
        resetAddressList()
        this.addresses += items

        // For example, query "abc" with no results shows the not-found message. An empty query
        // with no results hides the button, and so does any non-empty result list.
        if (items.isEmpty() && address.isNotEmpty()) {
            setShadowButtonVisibility(true)
            searchNotify.setTitle(R.string.search_not_found_address)
        } else {
            setShadowButtonVisibility(false)
        }

        // The adapter is attached only here, so the recycler has no adapter until the first
        // results arrive.
        searchRecycler.adapter = locationAdapter
        locationAdapter.submitList(items)
    }

    fun onCollapsed() {
    }

    private fun resetAddressList() {
        addresses.clear()
        locationAdapter.submitList(addresses)
        setShadowButtonVisibility(true)
        searchNotify.setTitle(resString(R.string.search_tap_address))
    }

    private fun setShadowButtonVisibility(visible: Boolean) {
        searchNotify.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
