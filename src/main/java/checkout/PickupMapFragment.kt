/*
 * Map variant of the pickup choice: it shows pickup points only and hands the picked one to
 * CheckoutFragment.pickupAt, as the list screen does.
 */
package checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.presentation.feature.pickup.view.BranchAddressMapView
import page.PageFragment

/**
 * Заведения самовывоза на карте; выбранное на карте - заведение заказа.
 */
class PickupMapFragment : PageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BranchAddressMapView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapView = view as BranchAddressMapView
        mapView.configureMode(showPickups = true, showDistricts = false)
        mapView.selectAddressListener = { CheckoutFragment.pickupAt(this, it) }
        // The map receives the fragment view's lifecycle events, so it follows the view rather
        // than the fragment.
        viewLifecycleOwner.lifecycle.addObserver(mapView.mapView)
    }
}
