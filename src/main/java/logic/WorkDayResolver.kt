package logic

import m1.AppModeHolder
import settings.AppSettings
import state.DeliveryState
import state.PickupState

/**
 * Рабочее время текущего филиала.
 */
object WorkDayResolver {

    /**
     * Время на приготовление (самовывоз) или доставку, которое предзаказ оставляет после начала периода.
     */
    fun preorderDelayMinutes(): Int =
        if (AppModeHolder.isDelivery()) DeliveryState.minimumDeliveryMinutes() else PickupState.minimumPickupMinutes()

    /**
     * Время до готовности заказа «как можно скорее», минут.
     */
    fun getLeadTime(): Int = preorderDelayMinutes()

    /**
     * Время до самого раннего предзаказа (когда заказ только предварительный), минут.
     */
    fun getPreOrderLeadTime(): Int {
        val limits = AppSettings.getRegionalSettings()?.preOrderSettings?.timeLimits
        val limit = if (AppModeHolder.isDelivery()) limits?.deliveryLimit else limits?.pickupLimit
        return limit?.minimumMinutes ?: getLeadTime()
    }
}
