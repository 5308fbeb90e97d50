/*
 * Lets the user pick a new delivery address either from a geocoder text search or from the point
 * under the map centre, then opens the details screen for it. Geocoder results are applied only
 * while the view still exists. The map's camera listener and starting position are set only after
 * the geocoder has loaded through the activity's request executor.
 */
package checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.maps.GeoLocationView
import com.norneno.presentation.feature.search.view.SearchLocationView
import extensions.getRouter
import geocoding.GeocoderClient
import i2.setVisible
import m1.SessionHolder
import page.PageFragment
import q2.Screens

/**
 * Новый адрес доставки: поиск геокодера по тексту или адрес под меткой в центре карты; выбранный - к подробностям.
 */
class AddressMapFragment : PageFragment() {

    /**
     * Holds the first address found under the map centre; null hides the choose button, and
     * clicking it then does nothing.
     */
    private var found: GeoAddress? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_address_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val search = view.findViewById<SearchLocationView>(R.id.address_map_search)
        val map = view.findViewById<GeoLocationView>(R.id.address_map)
        val choose = view.findViewById<TextView>(R.id.address_map_choose)
        view.findViewById<FSToolbar>(R.id.address_map_toolbar).navigationClickListener = { getRouter().exit() }
        search.bindSearchCallbacks()
        search.setSelectListener { details(it) }
        search.setTextListener { text -> GeocoderClient.search(text) { if (this.view != null) search.showAddresses(text, it) } }
        choose.setOnClickListener { found?.let { details(it) } }
        viewLifecycleOwner.lifecycle.addObserver(map)
        // Without a MainActivity the geocoder is not loaded and the map is never set up, though
        // the search listeners stay bound.
        val executor = (activity as? MainActivity)?.requestExecutor() ?: return
        GeocoderClient.load(executor) {
            if (this.view == null) return@load
            map.cameraMoveListener = { point ->
                GeocoderClient.reverse(point) { addresses ->
                    found = addresses.firstOrNull()
                    choose.text = found?.display
                    choose.setVisible(found != null)
                }
            }
            // The map starts at the coordinates of the user's saved address.
            map.setup(SessionHolder.getUser().address.getGeoCoords(), isVisibleMarker = true, isVisiblePolygons = true)
        }
    }

    private fun details(address: GeoAddress) {
        // The geocoder result is turned into an Address, which the details screen then edits and
        // saves.
        getRouter().navigate(Screens.addressDetailsScreen(Address.newInstance(address)), false)
    }
}
