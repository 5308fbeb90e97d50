// Stand-in for the maps SDK (no map can be drawn here): the map API that GeoLocationView calls; geo.MapViewImpl keeps its state.
package mapapi

import androidx.lifecycle.Lifecycle
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.pickup.PickupAddress

/** A map; the implementation is a View. */
interface MapController {
    fun setMapOnInit(callback: () -> Unit)
    fun start()
    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int)
    fun showPolygons(city: City?)
    fun showPickups(addresses: List<PickupAddress>?)
    fun moveCamera(point: GeoCoordinates, zoom: Float)
    fun setTitle(title: String)
    fun setSelectAddressListener(listener: (GeoCoordinates, List<District>?) -> Unit)
    fun setCameraMoveListener(listener: (GeoCoordinates) -> Unit)
    fun setSelectPickupAddressListener(listener: (PickupAddress) -> Unit)
    fun setSelectDistrictListener(listener: (District, String) -> Unit)
    fun onLifecycleEvent(event: Lifecycle.Event)
}
