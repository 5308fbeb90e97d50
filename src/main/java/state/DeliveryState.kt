package state

import com.norneno.data.dto.locations.District
import m1.AppModeHolder

/**
 * Условия доставки выбранной зоны.
 */
object DeliveryState {

    private val district get() = AppModeHolder.getCurrentBranch() as? District

    fun minimumDeliveryMinutes(): Int = district?.deliveryInfo?.deliveryTime ?: 0
}
