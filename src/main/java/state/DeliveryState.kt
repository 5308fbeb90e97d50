package state

import com.norneno.data.dto.locations.District
import m1.AppModeHolder

/**
 * Условия доставки выбранной зоны.
 */
object DeliveryState {

    private val district get() = AppModeHolder.getCurrentBranch() as? District

    fun minimumDeliveryMinutes(): Int = district?.deliveryInfo?.deliveryTime ?: 0

    fun getTime(): Int = minimumDeliveryMinutes()

    fun getMinOrderSum(): Double = district?.deliveryInfo?.minOrderAmount ?: 0.0

    /**
     * Сумма заказа, с которой доставка бесплатна (0 - не задана).
     */
    fun getFreeDeliverySum(): Double = district?.deliveryInfo?.minSumFreeDelivery ?: 0.0

    fun getDeliveryPrice(): Double = district?.deliveryInfo?.deliveryCost ?: 0.0

    /**
     * Платная доставка выключена: доставка бесплатна при любой сумме.
     */
    fun isFreeDelivery(): Boolean = district?.deliveryInfo?.isPaidDeliveryEnabled == false
}
