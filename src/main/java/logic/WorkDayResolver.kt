package logic

import com.norneno.data.dto.delivery.WorkTimeDay
import m1.AppModeHolder
import settings.AppSettings
import state.DeliveryState
import state.PickupState
import java.util.Calendar

/**
 * Рабочее время текущего филиала.
 */
object WorkDayResolver {

    /**
     * Периоды работы текущего заведения в день [calendar] (дни недели расписания - с понедельника).
     */
    fun resolve(calendar: Calendar): WorkTimeDay =
        AppModeHolder.getCurrentBranch()?.workTime?.days?.getOrNull((calendar[Calendar.DAY_OF_WEEK] + 5) % 7) ?: WorkTimeDay.empty()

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
