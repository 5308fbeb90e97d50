/*
 * Full-screen pickup map that inflates its own layout holding a map and a toolbar whose back arrow
 * exits through the router. configureMode picks the toolbar title and what the map draws, then
 * forwards map selections to this view's own listener properties. Those listeners are read only
 * when a selection happens, so they may be assigned before or after configureMode.
 */
package com.norneno.presentation.feature.pickup.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.lifecycle.LifecycleObserver
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.pickup.PickupAddress
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.maps.GeoLocationView
import i2.ResourceUtils
import extensions.bindView as lazyView

class BranchAddressMapView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

  /**
   * While null, map selections are ignored.
   */
  var selectAddressListener: ((PickupAddress) -> Unit)? = null
  var selectDistrictListener: ((District, String) -> Unit)? = null

  val mapView by lazyView<GeoLocationView>(R.id.pickupAddressesMap)
  private val pickupToolbar by lazyView<FSToolbar>(R.id.pickupAddressesMapToolbar)

  init {
    // The layout must be inflated before the toolbar below is used, because the toolbar lives in
    // this layout.
    View.inflate(context, R.layout.custom_pickup_addresses_map_view, this)
    pickupToolbar.navigationClickListener = NavigateBackAction
  }

  fun configureMode(showPickups: Boolean, showDistricts: Boolean) {
    // The title follows showPickups alone, so with both flags false the districts title is shown.
    val title = if (showPickups) R.string.about_pickup_address else R.string.location_districts
    pickupToolbar.setTitle(title)
    // the first two setup parameters keep their defaults
    mapView.setup(
      isVisiblePolygons = showDistricts,
      isVisiblePickups = showPickups,
      padding = 15,
      zoom = 12.35f
    )
    // The property is wrapped in a lambda rather than passed directly, so a listener assigned
    // later is still reached.
    mapView.selectPickupAddressListener = { address ->
      selectAddressListener?.invoke(address)
    }
    mapView.selectDistrictListener = { district, clickType ->
      selectDistrictListener?.invoke(district, clickType)
    }
  }

  /**
   * A single stateless object serves as the toolbar's back handler.
   */
  private object NavigateBackAction : Function0<Unit> {
    override fun invoke() {
      ResourceUtils.router().exit()
    }
  }

}
