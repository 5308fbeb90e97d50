/*
 * Pickup point choice as a list. The view gets the current city's pickup addresses, and a choice
 * is handed to CheckoutFragment.pickupAt with this fragment. The button opens the map screen,
 * which hands choices over the same way.
 */
package checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.presentation.feature.pickup.view.PickupAddressPersonalView
import extensions.getRouter
import m1.AppModeHolder
import page.PageFragment
import q2.Screens

/**
 * Заведение самовывоза заказа: список заведений города с поиском или они же на карте.
 */
class PickupAddressesFragment : PageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PickupAddressPersonalView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pickupView = view as PickupAddressPersonalView
        pickupView.selectAddressListener = { CheckoutFragment.pickupAt(this, it) }
        pickupView.setOnButtonClickListener { getRouter().navigate(Screens.pickupMapScreen(), false) }
        // With no current city the list is empty.
        pickupView.filterAddresses(AppModeHolder.currentCity?.pickupAddresses.orEmpty())
    }
}
