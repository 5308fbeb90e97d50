package m1

import com.norneno.data.dto.BaseBranch
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.pickup.PickupAddress
import java.util.TimeZone

/**
 * Выбранные пользователем город и филиал (зона доставки или заведение самовывоза) и режим доставки.
 */
object AppModeHolder {

    private var pickupMode = false
    private var city: City? = null
    private var district: District? = null
    private var pickup: PickupAddress? = null

    fun isDelivery(): Boolean = !pickupMode

    fun getCurrentBranch(): BaseBranch? = if (pickupMode) pickup else district

    fun getTimeZone(): TimeZone = city?.timeZone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
}
