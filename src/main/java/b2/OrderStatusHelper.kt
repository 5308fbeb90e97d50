/*
 * Maps an order's server status string onto OrderStatus and derives its text, colour and allowed
 * actions from that value. Every public check goes through parse, so an unknown or missing status
 * is treated as not processed everywhere. The finished set drives both the colours and isActive:
 * canceled, done and partially refunded orders are not active, while not-paid orders still count
 * as active.
 */
package b2

import android.content.Context
import androidx.core.content.ContextCompat
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import i2.ResourceUtils
import settings.AppSettings
import timer.OrderCountdownTimer
import java.util.Locale

/**
 * Статус заказа по строке сервера ("in_transit" - STATUS_IN_TRANSIT): его текст, цвет и что с заказом можно делать.
 * Неизвестный статус - заказ ещё не обработан.
 */
object OrderStatusHelper {

    /**
     * These are the statuses after which the order is over; isActive and the done colour both read
     * this set.
     */
    private val finished = setOf(OrderStatus.STATUS_CANCELED, OrderStatus.STATUS_IN_DONE, OrderStatus.STATUS_PART_REFUND)

    /**
     * Matching is by enum name: "in_transit" becomes "STATUS_IN_TRANSIT". Null or empty gives
     * "STATUS_", which matches no value, so the result is STATUS_NOT_PROCESSED.
     */
    fun parse(status: String?): OrderStatus =
        OrderStatus.values().firstOrNull { it.name == "STATUS_" + status.orEmpty().uppercase(Locale.ENGLISH) }
            ?: OrderStatus.STATUS_NOT_PROCESSED

    fun statusOf(order: Order): OrderStatus = parse(order.status)

    fun statusText(order: Order): String = getStatusText(order.status)

    fun getStatusText(status: String?): String = ResourceUtils.getString(
        when (parse(status)) {
            OrderStatus.STATUS_NOT_PROCESSED -> R.string.order_status_not_processed
            // An order still being created shows the same text as a confirmed one.
            OrderStatus.STATUS_CONFIRMED, OrderStatus.STATUS_CREATION -> R.string.order_status_confirmed
            OrderStatus.STATUS_CANCELED -> R.string.order_status_canceled
            // All four kitchen stages share one cooking text.
            OrderStatus.STATUS_WAIT_TO_KITCHEN, OrderStatus.STATUS_IN_KITCHEN, OrderStatus.STATUS_IN_COOKED,
            OrderStatus.STATUS_IN_WAIT_REMADE -> R.string.order_status_cooking
            OrderStatus.STATUS_IN_ASSEMBLY, OrderStatus.STATUS_IN_READY_TO_TRANSIT -> R.string.order_status_ready
            OrderStatus.STATUS_IN_TRANSIT -> R.string.order_status_in_transit
            OrderStatus.STATUS_IN_DONE -> R.string.order_status_done
            OrderStatus.STATUS_PART_REFUND -> R.string.order_status_part_refund
            OrderStatus.STATUS_NOT_PAID -> R.string.order_status_not_paid
        }
    )

    fun statusColor(context: Context, order: Order): Int = ContextCompat.getColor(
        context, when (statusOf(order)) {
            // This branch is checked before the finished set, so a canceled order gets the
            // canceled colour even though it is also finished. Done and partial refund fall
            // through to the done colour.
            OrderStatus.STATUS_CANCELED, OrderStatus.STATUS_NOT_PAID -> R.color.order_status_canceled
            in finished -> R.color.order_status_done
            else -> R.color.order_status_active
        }
    )

    /**
     * Заказ ещё не выполнен и не отменён.
     */
    fun isActive(order: Order): Boolean = statusOf(order) !in finished

    /**
     * Маршрут к точке самовывоза - пока заказ активен.
     */
    fun isRouteAvailable(order: Order): Boolean = order.pickupAddress != null && isActive(order)

    /**
     * Обратный отсчёт идёт, если его включают настройки, заказ принят и его время ещё не наступило.
     */
    fun isTimerNeeded(order: Order): Boolean =
        AppSettings.getRegionalSettings()?.info?.options?.orderCountdown == true && isActive(order) &&
                statusOf(order) != OrderStatus.STATUS_NOT_PROCESSED && OrderCountdownTimer.timeLeft(order) > 0
}
