/*
 * Embeds a map in this layout, adds a centre marker and a my-location button, and passes map
 * events out through public listener properties. `setup` must run first: it stores the display
 * options, creates the map once, and passes an init callback that applies padding, polygons,
 * pickups and the first camera position. Until `setup` runs, `mapView` is null, so `setTitle`,
 * `moveCamera` and lifecycle events do nothing. The my-location button asks for the fine-location
 * permission, warns when location is off, and moves the camera to the position the provider
 * returns.
 */
package com.norneno.presentation.feature.maps

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.pickup.PickupAddress
import com.norneno.presentation.base.view.PrimaryFloatingActionButtonView
import com.norneno.presentation.feature.main.activity.MainActivity
import i2.dpToPx
import utils.LocationChecks
import h2.AppInfo
import extensions.bindView
import extensions.getPrimaryColor
import extensions.showDialog
import m1.AppModeHolder
import o2.button as addButton
import dialogs.setOnDismiss
import geo.LocationProvider
import geo.MapViewImpl
import mapapi.MapController

class GeoLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleEventObserver {

    /**
     * Null until the first `setup`. `showMap` creates it only once, so later `setup` calls reuse
     * the same map and listeners and only attach it to the container again.
     */
    private var mapView: MapController? = null
    private var polygonsVisible: Boolean = false
    private var pickupsVisible: Boolean = false
    private var padding: Int = 0

    /**
     * Read once when the view is built, so later changes to the current city don't change the
     * polygons or the fallback camera. The pickups call reads `AppModeHolder.currentCity` again
     * when the init callback runs.
     */
    private val city: City? = AppModeHolder.currentCity

    /**
     * Overwritten by `setup` before the map's init callback reads it.
     */
    private var zoom = 17.1f

    private val myLocationButton: PrimaryFloatingActionButtonView by bindView(R.id.geolocationMyLocation)
    private val mapContainer: FrameLayout by bindView(R.id.geolocationMapView)
    private val centerMarker: ImageView by bindView(R.id.center_marker)

    /**
     * Each wrapper set in `showMap` reads these properties when its event fires, so a listener can
     * be assigned before or after `setup`.
     */
    var onAddressReturned: ((point: GeoCoordinates, districts: List<District>?) -> Unit)? = null
    var cameraMoveListener: ((point: GeoCoordinates) -> Unit)? = null
    var selectPickupAddressListener: ((address: PickupAddress) -> Unit)? = null
    var selectDistrictListener: ((district: District, clickType: String) -> Unit)? = null

    init {
        inflate(context, R.layout.custom_dialog_geolocation, this)
    }

    fun setup(
        startPosition: GeoCoordinates? = null,
        isVisibleMarker: Boolean = false,
        isVisiblePolygons: Boolean = false,
        isVisiblePickups: Boolean = false,
        padding: Int = 0,
        zoom: Float = 17.1f
    ) {
        // These fields must be stored before `showMap` is called, because the init callback reads
        // `polygonsVisible`, `pickupsVisible` and `zoom` when it runs.
        this.polygonsVisible = isVisiblePolygons
        this.pickupsVisible = isVisiblePickups
        this.padding = padding
        this.zoom = zoom

        showMap(city, startPosition)
        setVisibleMarker(isVisibleMarker)
        initMyLocationClick()
    }

    private fun showMap(city: City?, startPosition: GeoCoordinates?) {
        if (mapView == null) {
            mapView = MapViewImpl(context)

            val topPadding = resources.getDimension(R.dimen.additional_map_margin).toInt()
            // In pixels: `padding` is converted from dp and the dimension margin is added. For
            // example, with `padding` 0 the value equals `topPadding`.
            val bottomPadding = context.dpToPx(padding) + topPadding

            // If the sum is negative, the button margin is left as it is, and so is the map
            // padding inside the init callback.
            if (bottomPadding >= 0) {
                val params = myLocationButton.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = bottomPadding
                myLocationButton.layoutParams = params
            }

            mapView?.setMapOnInit {
                if (bottomPadding >= 0) {
                    val sidePadding = context.dpToPx(5)
                    // Worked example: a `bottomPadding` of 40 gives a map bottom padding of 15,
                    // while 20 stays 20 because it is below 25.
                    val bottom = when {
                        bottomPadding >= 25 -> bottomPadding - 25
                        else -> bottomPadding
                    }
                    mapView?.setMapPadding(sidePadding, 0, 16, bottom)
                }

                if (polygonsVisible) {
                    mapView?.showPolygons(city)
                }

                if (pickupsVisible) {
                    mapView?.showPickups(AppModeHolder.currentCity?.pickupAddresses)
                }

                // An explicit start position wins. Otherwise the camera uses the city's
                // coordinates, and with no city or no coordinates it falls back to latitude 0 and
                // longitude 0.
                if (startPosition != null) {
                    moveCamera(startPosition, zoom)
                } else {
                    // Without a start position the camera goes to the city's coordinates
                    val lat = city?.coordinates?.latitude?.toDouble() ?: 0.toDouble()
                    val lon = city?.coordinates?.longitude?.toDouble() ?: 0.toDouble()
                    moveCamera(GeoCoordinates(lat, lon), zoom)
                }
            }

            mapView?.start()

            mapView?.setSelectAddressListener { point, list ->
                onAddressReturned?.invoke(point, list)
            }

            mapView?.setCameraMoveListener { point ->
                cameraMoveListener?.invoke(point)
            }

            mapView?.setSelectPickupAddressListener { address ->
                selectPickupAddressListener?.invoke(address)
            }

            mapView?.setSelectDistrictListener { district, clickType ->
                selectDistrictListener?.invoke(district, clickType)
            }
        }

        // The container is cleared on every call, so repeated `setup` calls don't stack copies of
        // the map view.
        mapContainer.removeAllViews()
        mapContainer.addView(mapView as View?)
    }

    private fun initMyLocationClick() {
        myLocationButton.setOnClickListener {
            onMyLocationClicked(it)
        }
    }

    /**
     * The permission is requested only when the host is `MainActivity`; other contexts skip the
     * request. The location request at the end runs in every case, even while the warning dialog
     * is showing.
     */
    private fun onMyLocationClicked(view: View) {
        val context = context

        (context as? MainActivity)?.apply {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1234)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1234
                )
            }
        }

        if (LocationChecks.isLocationDisabled(context)) {
            context.showDialog(R.string.warning_enable_geolocation) {
                addButton(R.string.geolocation_go_to_options) {
                    // With permission granted, the button opens the system location-source
                    // settings. Without it, the button opens this app's details screen, which
                    // needs the package URI set below.
                    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    val intent =
                        Intent(if (granted) android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS else android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri: Uri =
                        Uri.fromParts("package", AppInfo.getPackageName(), null)
                    if (!granted) intent.data = uri
                    ContextCompat.startActivity(context, intent, null)
                }
                setOnDismiss { }
            }
        }

        // A null result leaves the camera where it is. A non-null result moves the camera to zoom
        // 18, whatever zoom `setup` chose.
        LocationProvider.requestLocation(context) { result ->
            result?.let { location ->
                mapView?.moveCamera(
                    GeoCoordinates(
                        location.latitude,
                        location.longitude
                    ),
                    18f
                )
            }
        }
    }

    private fun setVisibleMarker(mode: Boolean) {
        // The tint is reapplied from the primary colour on every `setup`, even when the marker is
        // hidden.
        ImageViewCompat.setImageTintList(centerMarker, ColorStateList.valueOf(context.getPrimaryColor()))
        centerMarker.visibility = if (mode) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) {
        mapView?.setTitle(title)
    }

    /**
     * Does nothing before `setup` has created the map.
     */
    fun moveCamera(point: GeoCoordinates, zoom: Float) {
        mapView?.moveCamera(point, zoom)
    }

    fun setMyLocationVisible(isVisible: Boolean) {
        this.myLocationButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Forwards each event only once `setup` has created the map; events that arrive earlier are
     * dropped.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        mapView?.onLifecycleEvent(event)
    }
}
