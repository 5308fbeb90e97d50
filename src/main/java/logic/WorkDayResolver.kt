package logic

import m1.AppModeHolder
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
}
