/*
 * Shows the about page by requesting the about data from the server, both on first display and on
 * each pull-to-refresh, with a progress indicator until the request ends either way. On success
 * the view gets the server text, the selected branch's phone and the current city's pickup places,
 * both as a list and on the map. The layout root must be an AboutView, or the cast in
 * onViewCreated throws.
 */
package about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseActivity
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.about.About
import com.norneno.data.ws.response.AboutResponse
import com.norneno.presentation.feature.maps.GeoLocationView
import m1.AppModeHolder
import page.PageFragment
import requests.AboutRequest
import views.AboutView

/**
 * О ресторане (MenuTypeItem.ABOUT): телефон и расписание выбранного филиала, заведения самовывоза города (список и карта),
 * текст о компании с сервера.
 */
class AboutFragment : PageFragment() {

    /**
     * This is null once the view is destroyed, so request results that arrive late are dropped
     * instead of touching a dead view.
     */
    private val aboutView get() = view as? AboutView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map receives the view lifecycle's events rather than the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(view.findViewById<GeoLocationView>(R.id.aboutMap))
        (view as AboutView).setRefreshListener { load() }
        load()
    }

    private fun load() {
        val activity = activity as? BaseActivity ?: return
        aboutView?.showProgress()
        val callback = RequestCallback<AboutResponse>()
        callback.onSuccess { response ->
            val pickups = AppModeHolder.currentCity?.pickupAddresses
            aboutView?.apply {
                hideProgress()
                // Без расписания в ответе - расписание выбранного филиала
                showAbout(response.getAbout() ?: About(null), AppModeHolder.getCurrentBranch()?.phone, null, pickups)
                showPickupAddresses(pickups)
            }
        }
        callback.onError { aboutView?.hideProgress() }
        activity.requestExecutor().execute(AboutRequest(), callback)
    }
}
