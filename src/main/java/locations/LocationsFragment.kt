/*
 * Screen for choosing a city. It loads the locations through the activity's request executor and
 * shows the list, a progress indicator or an error in a LocationsView root. When a city is picked,
 * the selection is saved if it changed or nothing was saved yet. MainActivity then reloads on a
 * change and always opens the menu screen.
 */
package locations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseActivity
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.City
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.presentation.feature.locations.view.LocationsView
import com.norneno.presentation.feature.main.activity.MainActivity
import page.PageFragment
import requests.LocationsRequest

/**
 * Выбор города (MenuTypeItem.LOCATION): список с сервера, поиск; выбранный город сохраняется и открывается меню.
 */
class LocationsFragment : PageFragment() {

    /**
     * Cast on each access. It is null before the view exists or after it is destroyed, so late
     * callbacks do nothing.
     */
    private val locationsView get() = view as? LocationsView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_locations, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root layout must implement LocationsView; otherwise this cast throws.
        val locationsView = view as LocationsView
        locationsView.setOnCityListener(::onCitySelected)
        locationsView.setRefreshListener { loadLocations() }
        // Locations are requested on every view creation.
        loadLocations()
    }

    private fun loadLocations() {
        // Only a BaseActivity supplies requestExecutor. Without one, no progress is shown and no
        // request is made.
        val activity = activity as? BaseActivity ?: return
        locationsView?.showProgress()
        val callback = RequestCallback<LocationsResponse>()
        callback.onSuccess { response ->
            locationsView?.apply {
                hideProgress()
                showList()
                showLocations(response)
                // Runs after the list is shown.
                autoSelectCity(response)
            }
        }
        callback.onError {
            locationsView?.apply {
                hideProgress()
                // A retry goes through the refresh listener set in onViewCreated.
                showError()
            }
        }
        activity.requestExecutor().execute(LocationsRequest(), callback)
    }

    private fun onCitySelected(city: City) {
        val locationsView = locationsView ?: return
        locationsView.selectCity(city)
        // A first selection with nothing saved always counts as a change.
        val changed = locationsView.hasChanges() || !locationsView.hasSavedSelection()
        // Saved before reload so the reload sees the new city.
        if (changed) locationsView.saveSelection()
        // In another activity the city is still saved, but there is no reload or navigation.
        val activity = activity as? MainActivity ?: return
        if (changed) activity.reload()
        // Opens the menu whether or not the city changed.
        activity.openScreen(MenuTypeItem.MENU, true)
    }
}
