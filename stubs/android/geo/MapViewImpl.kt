// Stand-in for the maps SDK (no map can be drawn here): a blank view that keeps the camera, the padding, the delivery-zone
// polygons and the pickup markers it is given; the camera listener hears each camera move, as a map's would.
// Nothing is drawn, so nothing on it can be tapped: the select listeners are never called.
package geo

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.pickup.PickupAddress
import mapapi.MapController

class MapViewImpl(context: Context) : View(context), MapController {

    private var onInit: (() -> Unit)? = null
    private var cameraMoveListener: ((GeoCoordinates) -> Unit)? = null

    var camera: GeoCoordinates? = null
        private set
    var zoom: Float = 0f
        private set
    var mapPadding: List<Int> = listOf(0, 0, 0, 0)
        private set
    var polygons: List<District> = emptyList()
        private set
    var markers: List<PickupAddress> = emptyList()
        private set
    var markerTitle: String? = null
        private set

    override fun setMapOnInit(callback: () -> Unit) {
        onInit = callback
    }

    /** The map is ready at once. */
    override fun start() {
        onInit?.invoke()
    }

    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mapPadding = listOf(left, top, right, bottom)
    }

    override fun showPolygons(city: City?) {
        polygons = city?.districts.orEmpty().filter { it.polygons != null }
    }

    override fun showPickups(addresses: List<PickupAddress>?) {
        markers = addresses.orEmpty().filter { it.coordinates?.areInitCoordinates() == true }
    }

    override fun moveCamera(point: GeoCoordinates, zoom: Float) {
        camera = point
        this.zoom = zoom
        cameraMoveListener?.invoke(point)
    }

    override fun setTitle(title: String) {
        markerTitle = title
    }

    override fun setSelectAddressListener(listener: (GeoCoordinates, List<District>?) -> Unit) {}

    override fun setCameraMoveListener(listener: (GeoCoordinates) -> Unit) {
        cameraMoveListener = listener
    }

    override fun setSelectPickupAddressListener(listener: (PickupAddress) -> Unit) {}

    override fun setSelectDistrictListener(listener: (District, String) -> Unit) {}

    override fun onLifecycleEvent(event: Lifecycle.Event) {}
}
