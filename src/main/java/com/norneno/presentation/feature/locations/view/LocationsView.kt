/*
 * A location picker that lists countries and their cities in a searchable, pull-to-refresh list,
 * and keeps a saved selection from AppModeHolder apart from a pending one. showLocations stores a
 * response, matches the pending country and city against the new data, and builds the adapter.
 * City taps reach the listener set by setOnCityListener; selectCity records a pending choice and
 * keeps the response's countries and phone formats. saveSelection writes all of these back to
 * AppModeHolder, so selectCity should run first or null lists are stored.
 */
package com.norneno.presentation.feature.locations.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.SaratovOsaka24.R
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.dto.locations.PhoneFormat
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import toolbaritems.FeedBackToolbarItem
import g1.SearchTracker
import h6.ItemAnimator
import utils.ContextUtils
import i2.ViewUtils
import m1.AppModeHolder
import m1.SessionHolder
import n1.CacheCleaner
import o4.LocationsAdapter
import progress.ProgressViewContract

class LocationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ProgressViewContract {

    private var cityListener: ((City) -> Unit)? = null
    private var filterListener: ((String) -> Unit)? = null
    private var countries: List<Country>? = null
    private var phoneFormats: List<PhoneFormat>? = null
    /**
     * The saved values are read once, in init, and stay fixed; the selected values are the pending
     * choice that hasChanges and updateViewState compare against them.
     */
    private var savedCountry: Country? = null
    private var savedCity: City? = null
    private var selectedCountry: Country? = null
    private var selectedCity: City? = null
    private var adapter: LocationsAdapter? = null
    private var response: LocationsResponse? = null
    private val errorView by ViewUtils.bindView<View>(this, R.id.locationsError)
    private val toolbarView by ViewUtils.bindView<FSToolbar>(this, R.id.locationsToolbar)
    private val recyclerView by ViewUtils.bindView<RecyclerView>(this, R.id.locationsRecycler)
    private val searchView by ViewUtils.bindView<SearchView>(this, R.id.locationsSearch)
    private val progressView by ViewUtils.bindView<ProgressViewContract>(this, R.id.locationsProgress)
    private val refreshView by ViewUtils.bindView<SwipeRefreshLayout>(this, R.id.locationsRefresh)

    /**
     * Once FIRST_START, this never changes; otherwise it is recomputed on each read of
     * locationsViewState.
     */
    private var viewState: LocationViewState

    val locationsViewState: LocationViewState
        get() {
            updateViewState()
            return viewState
        }

    init {
        savedCountry = AppModeHolder.savedCountry()
        savedCity = AppModeHolder.savedCity()
        // Both saved values must exist for CHANGED_NOTHING; a saved country alone still counts as
        // a first start.
        viewState = if (savedCountry != null && savedCity != null) {
            LocationViewState.CHANGED_NOTHING
        } else {
            LocationViewState.FIRST_START
        }
        if (savedCountry != null) {
            selectedCountry = savedCountry
        }
        if (savedCity != null) {
            selectedCity = savedCity
        }
    }

    override fun showProgress() {
        // While the swipe spinner is showing, the separate progress view stays hidden so only one
        // indicator appears.
        if (!refreshView.isRefreshing) {
            progressView.showProgress()
        }
    }

    override fun hideProgress() {
        if (refreshView.isRefreshing) {
            refreshView.isRefreshing = false
        }
        progressView.hideProgress()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        refreshView.setColorSchemeColors(ContextUtils.getAccentColor(context))
        setupToolbar()
    }

    private fun setupToolbar() {
        val item = FeedBackToolbarItem()
        item.setIcon(R.drawable.ic_action_search)
        item.setOnClick { expandSearch() }
        toolbarView.addItem(item)
        // Each query filters the full country list from the stored response, so a new query does
        // not narrow the last result further.
        searchView.onQueryTextChanged = { value ->
            adapter?.filter(response?.getLocationData()?.countries, value)
        }
        // The list is reset to all countries on both expand and collapse, dropping any filter left
        // by the last query.
        searchView.onExpandedChanged = { isExpanded ->
            adapter?.setItems(response?.getLocationData()?.countries)
            if (isExpanded) {
                ViewUtils.hide(toolbarView)
            } else {
                ViewUtils.show(toolbarView)
            }
        }
    }

    private fun notifyCitySelected(city: City) {
        cityListener?.invoke(city)
    }

    private fun expandSearch() {
        SearchTracker.track()
        searchView.setExpanded(true)
    }

    private fun restoreSelection(response: LocationsResponse) {
        val locationData = response.getLocationData()
        val countries = locationData?.countries
        val phoneFormats = locationData?.phoneFormats
        val country = countries
            ?.firstOrNull { item -> item.zone == selectedCountry?.zone }
        AppModeHolder.setCountries(countries)
        AppModeHolder.setPhoneFormats(phoneFormats)
        selectedCountry = country
        // The city is looked up by id only inside the matched country; for example, a pending city
        // with id 5 from a different country leaves selectedCity null.
        selectedCity = country?.cityList?.firstOrNull { item ->
            selectedCity != null && item.id == selectedCity?.id
        }
    }

    /**
     * Only a NullPointerException is caught and logged, so saveSelection goes on to store the new
     * selection; any other exception propagates.
     */
    private fun clearSessionSafely() {
        try {
            SessionHolder.clear()
            CacheCleaner.clear()
        } catch (e: NullPointerException) {
            CrashlyticsManager.logThrowable(e)
        }
    }

    private fun checkZoneChanged(country: Country?) {
        val zone = AppModeHolder.savedZone()
        // A null country is compared as null, so any non-null saved zone then triggers a session
        // clear.
        if (country?.zone != zone) {
            clearSessionSafely()
        }
    }

    private fun runAction(action: () -> Unit) {
        action()
    }

    private fun selectFirstCity(cities: ArrayList<City>) {
        notifyCitySelected(cities.first())
    }

    fun showLocations(locationsResponse: LocationsResponse) {
        this.response = locationsResponse
        restoreSelection(locationsResponse)
        // A new adapter is built on every call, replacing the old one and any filter it held.
        adapter = LocationsAdapter(context, ::notifyCitySelected)
        adapter?.setItems(locationsResponse.getLocationData()?.countries)
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
        recyclerView.smoothScrollToPosition(0)
        recyclerView.setItemAnimator(ItemAnimator())
    }


    fun hasItems(): Boolean {
        // This counts the RecyclerView's current child views rather than adapter items, so it is
        // zero before the first layout pass.
        return recyclerView.childCount != 0
    }

    fun hasSavedSelection(): Boolean {
        return savedCountry != null && savedCity != null
    }

    fun hasChanges(): Boolean {
        // Uses equals, so equal but separately created objects count as unchanged.
        return savedCountry != selectedCountry || savedCity != selectedCity
    }

    fun saveSelection() {
        checkZoneChanged(selectedCountry)
        AppModeHolder.setSavedCountry(selectedCountry)
        AppModeHolder.setSavedCity(selectedCity)
        AppModeHolder.setCityFilter(null)
        AppModeHolder.setPhoneFormatFilter(null)
        AppModeHolder.setCountries(countries)
        AppModeHolder.setPhoneFormats(phoneFormats)
    }

    fun setRefreshListener(listener: () -> Unit) {
        refreshView.setOnRefreshListener { runAction(listener) }
    }

    fun showError() {
        ViewUtils.show(errorView)
        ViewUtils.hide(recyclerView)
    }

    private fun updateViewState() {
        if (viewState == LocationViewState.FIRST_START) {
            return
        }
        viewState = when {
            // The country is checked first, so a change of both country and city reports
            // CHANGED_COUNTY.
            savedCountry != selectedCountry -> LocationViewState.CHANGED_COUNTY
            savedCity != selectedCity -> LocationViewState.CHANGED_CITY
            else -> LocationViewState.CHANGED_NOTHING
        }
    }

    fun showList() {
        ViewUtils.hide(errorView)
        ViewUtils.show(recyclerView)
    }

    // Picks the only city automatically when there is exactly one country with one city
    fun autoSelectCity(locationResult: LocationsResponse) {
        val locationData = locationResult.getLocationData()
        val countries = locationData?.countries
        val country = countries?.firstOrNull()
        val cities = country?.cityList
        // Fires only for exactly one country with exactly one city; one country with two cities,
        // or two countries, does nothing.
        if (countries?.size == 1 && cities != null && cities.size == 1) {
            // The pick is posted 300 ms later on the main thread and goes through
            // notifyCitySelected like a tap.
            Handler(Looper.getMainLooper()).postDelayed(
                { selectFirstCity(cities) },
                300
            )
        }
    }

    fun setOnCityListener(listener: (City) -> Unit) {
        cityListener = listener
    }

    fun setOnFilterListener(listener: (String) -> Unit) {
        filterListener = listener
    }

    fun selectCity(city: City) {
        val locationData = response?.getLocationData()
        val countries = locationData?.countries
        val phoneFormats = locationData?.phoneFormats
        // The loop does not stop at the first match, so if an equal city is in several countries
        // the last one wins. If no city matches, the selection stays as it was.
        for (country in countries ?: emptyList()) {
            val foundCity = country.cityList?.firstOrNull { current -> current == city }
            if (foundCity != null) {
                selectedCountry = country
                selectedCity = foundCity
            }
        }
        // These are stored even when the city was not found, ready for saveSelection.
        this.countries = countries
        this.phoneFormats = phoneFormats
    }
}
