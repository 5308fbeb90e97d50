// Stand-in for the maps SDK's small courier map (no map can be drawn here): a blank view that keeps the point of the order it
// is shown for and the courier's location, which it asks the server for (OrderLocationResponse) as the map would.
// Nothing is drawn, so nothing on it can be tapped: mapClickListener is never called.
package com.maps

import android.content.Context
import android.util.AttributeSet
import android.view.View
import base.BaseActivity
import callback.RequestCallback
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.ws.response.OrderLocationResponse
import requests.OrderLocationRequest

class OrderLocationMap @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var mapClickListener: ((String) -> Unit)? = null

    /** The order's own point (its address), as shown. */
    var orderPoint: GeoCoordinates? = null
        private set

    /** The courier's location from the server's last answer. */
    var courier: GeoCoordinates? = null
        private set

    private var orderId: String? = null

    fun showLocation(orderId: String?, latitude: Double?, longitude: Double?) {
        this.orderId = orderId
        orderPoint = if (latitude != null && longitude != null) GeoCoordinates(latitude, longitude) else null
        val id = orderId ?: return
        val callback = RequestCallback<OrderLocationResponse>()
        callback.setQuiet(true)
        callback.onSuccess { response ->
            val location = response.data
            val lat = location?.latitude?.toDoubleOrNull()
            val lon = location?.longitude?.toDoubleOrNull()
            if (this.orderId == id) courier = if (lat != null && lon != null) GeoCoordinates(lat, lon) else null
        }
        (context as? BaseActivity)?.requestExecutor()?.execute(OrderLocationRequest(id), callback)
    }

    /** Stops following the order: the next answer is dropped. */
    fun clearListeners(arg: Any?) {
        orderId = null
        courier = null
    }
}
