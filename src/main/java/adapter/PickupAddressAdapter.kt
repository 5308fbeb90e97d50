/*
 * Rows of pickup places, each shown by its display address; tapping does nothing until
 * setOnItemClickListener replaces the empty action.
 */
package adapter

import com.norneno.data.dto.pickup.PickupAddress

/**
 * Заведения самовывоза.
 */
class PickupAddressAdapter : TextRowsAdapter<PickupAddress>({ it.getShowingPickupAddress() }, {}) {

    fun setOnItemClickListener(listener: (PickupAddress) -> Unit) {
        onClick = listener
    }

    fun setItems(items: List<PickupAddress>) {
        rows = items
    }
}
