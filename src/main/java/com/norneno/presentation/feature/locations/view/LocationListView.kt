/*
 * Shows a searchable list of locations and an optional button that opens the address map screen.
 * setLocations copies the given list into both items and filteredItems and attaches the adapter.
 * Once setupSearch has run, each query change rebuilds filteredItems from items. Picking a row in
 * the adapter passes its address to selectListener.
 */
package com.norneno.presentation.feature.locations.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.locations.LocationModel
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.SearchView
import i2.ResourceUtils
import i2.ViewUtils
import o4.LocationAdapter
import q2.Screens

class LocationListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(
    context,
    attrs,
    defStyleAttr
) {
    private var selectListener: ((String) -> Unit)? = null

    private val recyclerView by ViewUtils.bindView<RecyclerView>(this, R.id.locationListRecycler)
    private val searchView by ViewUtils.bindView<SearchView>(this, R.id.locationListSearch)
    private val goToMapView by ViewUtils.bindView<PrimaryButtonView>(this, R.id.goToMap)

    private var items = mutableListOf<LocationModel>()
    private val filteredItems = mutableListOf<LocationModel>()

    /**
     * The adapter lambda reads selectListener each time a row is picked, so the listener can be
     * set before or after the adapter is created.
     */
    private val locationAdapter: LocationAdapter by lazy {
        LocationAdapter { address ->
            selectListener?.invoke(address)
        }
    }

    private fun onGoToMapClick(view: View) {
        ResourceUtils.router().navigate(Screens.addressMapScreen(singleTop = true), false)
    }

    private fun filterLocations(query: String) {
        filteredItems.clear()
        // An empty query restores the full list. Otherwise names are matched as case-insensitive
        // substrings, so "main" matches "Main Street".
        if (query.isEmpty()) {
            filteredItems.addAll(items)
        } else {
            val filtered = items.filter { location ->
                location.name.contains(query, ignoreCase = true)
            }
            filteredItems.addAll(filtered)
        }
        // The same filteredItems list instance is passed on each filter.
        locationAdapter.updateItems(filteredItems)
    }

    fun setLocations(items: List<LocationModel>) {
        this.items.clear()
        this.items.addAll(items)
        this.filteredItems.clear()
        this.filteredItems.addAll(items)
        locationAdapter.updateItems(items)
        // The adapter is attached only here, so the list shows no rows until setLocations is first
        // called.
        recyclerView.adapter = locationAdapter
    }

    fun setGoToMapVisible(visible: Boolean) {
        goToMapView.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The click listener is only attached when the button is shown. Hiding the button leaves
        // any earlier listener in place.
        if (visible) {
            goToMapView.setOnClickListener(::onGoToMapClick)
        }
    }

    fun setupSearch() {
        // Filtering only works after this call. Before it, query changes do not reach
        // filterLocations.
        searchView.onQueryTextChanged = { filterLocations(it) }
    }

    fun setExpandedListener(listener: (Boolean) -> Unit) {
        searchView.onExpandedChanged = listener
    }

    fun setSelectListener(listener: (String) -> Unit) {
        this.selectListener = listener
    }

    fun setSearchVisible(visible: Boolean) {
        if (!visible) {
            // The keyboard is hidden before the search field collapses.
            ViewUtils.hideKeyboard(this)
        }
        searchView.setExpanded(visible)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout manager is set once after inflation, before setLocations attaches the
        // adapter.
        recyclerView.layoutManager = LinearLayoutManager(context)
    }
}
