/*
 * Checks OrderStatusHelper, OrderCountdownTimer and DurationFormatter on orders built from
 * server-shaped JSON. order writes a map with ServerGson and reads it back as an Order, so each
 * field goes through the same names and parsing as a server answer. countdownSetting does the same
 * for the regional settings that turn countdowns on or off. Only the status, promised time,
 * minutes and pickup branch vary between orders; the date stays fixed.
 */
package orderhistory

import b2.OrderStatusHelper
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.settings.RegionalSettings
import duration.DurationFormatter
import network.ServerGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import settings.AppSettings
import timer.OrderCountdownTimer

/** The rules the history and the widget rest on: status to text, colour and actions; the time left and its format. */
@RunWith(RobolectricTestRunner::class)
class OrderRulesTest {

    /**
     * In seconds, like the promised time the server sends.
     */
    private val now = System.currentTimeMillis() / 1000

    /**
     * The promised time is sent as a string, as the server sends it; without one the order has
     * only its date and minutes.
     */
    private fun order(status: String, countdown: Long? = null, minutes: String? = "45", pickup: Boolean = false): Order =
        ServerGson.gson.fromJson(
            ServerGson.gson.toJson(
                mapOf(
                    "id" to "1", "cart" to mapOf("items" to emptyList<Any>()), "status_order" to status, "date" to "2026-01-05 12:00:00",
                    "minutes_to_done" to minutes, "timestamp_countdown" to countdown?.toString(),
                    "pickup_address" to if (pickup) mapOf("id" to 11, "name" to "NorneNo на Кирова", "address" to "Кирова, 1") else null,
                )
            ), Order::class.java
        )

    /**
     * isTimerNeeded depends on this stored setting, so the countdown test sets it before each
     * check that relies on it.
     */
    private fun countdownSetting(on: Boolean) = AppSettings.setRegionalSettings(
        ServerGson.gson.fromJson("""{"info": {"options": {"order_countdown": $on}}}""", RegionalSettings::class.java)
    )

    @Test
    fun theServersStatusGivesTheTextTheColourAndWhetherTheOrderIsActive() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(OrderStatus.STATUS_IN_TRANSIT, OrderStatusHelper.statusOf(order("in_transit")))
        assertEquals("On the way", OrderStatusHelper.statusText(order("in_transit")))
        // a status the app does not know (the checkout's "new") is an order not processed yet
        assertEquals("Not processed", OrderStatusHelper.statusText(order("new")))
        assertEquals("Canceled", OrderStatusHelper.getStatusText("canceled"))

        assertTrue(OrderStatusHelper.isActive(order("in_kitchen")))
        // Each finished status is named in its failure message.
        listOf("canceled", "in_done", "part_refund").forEach { assertFalse(it, OrderStatusHelper.isActive(order(it))) }
        assertNotEquals(OrderStatusHelper.statusColor(context, order("in_kitchen")), OrderStatusHelper.statusColor(context, order("canceled")))

        // A route is offered only for a pickup order that is still active.
        assertTrue(OrderStatusHelper.isRouteAvailable(order("in_kitchen", pickup = true)))
        assertFalse(OrderStatusHelper.isRouteAvailable(order("in_kitchen")))
        assertFalse(OrderStatusHelper.isRouteAvailable(order("in_done", pickup = true)))
    }

    @Test
    fun theCountdownRunsOnlyForATakenOrderBeforeItsTimeWhenTheSettingsAllowIt() {
        countdownSetting(true)
        assertTrue(OrderStatusHelper.isTimerNeeded(order("in_kitchen", countdown = now + 600)))
        // An order not yet taken gets no countdown, even with time left.
        assertFalse(OrderStatusHelper.isTimerNeeded(order("not_processed", countdown = now + 600)))
        // A promised time already past gets no countdown.
        assertFalse(OrderStatusHelper.isTimerNeeded(order("in_kitchen", countdown = now - 60)))
        assertFalse(OrderStatusHelper.isTimerNeeded(order("in_done", countdown = now + 600)))
        countdownSetting(false)
        assertFalse(OrderStatusHelper.isTimerNeeded(order("in_kitchen", countdown = now + 600)))
    }

    @Test
    fun theTimeLeftIsCountedToThePromisedTimeAndWrittenAsHoursMinutesSeconds() {
        val left = OrderCountdownTimer.timeLeft(order("in_kitchen", countdown = now + 3723))
        // 3723 seconds is 3 723 000 ms; the range allows up to three seconds to pass between now
        // and the call.
        assertTrue(left in 3_720_000L..3_723_000L)
        assertEquals(0L, OrderCountdownTimer.timeLeft(order("in_kitchen", countdown = now - 10)))
        // without the promised time: the order's date plus its minutes, long past here
        assertEquals(0L, OrderCountdownTimer.timeLeft(order("in_kitchen")))

        // 3 723 000 ms is 1 hour, 2 minutes and 3 seconds.
        assertEquals("01:02:03", DurationFormatter.format(3_723_000L))
        // A negative duration is shown as zero.
        assertEquals("00:00:00", DurationFormatter.format(-5L))
        // A string is read as minutes: "45" is 45 minutes.
        assertEquals("00:45:00", DurationFormatter.format("45"))
        assertEquals("00:00:00", DurationFormatter.format(null as String?))
        // 1560 minutes is 26 hours; the hours do not wrap at 24.
        assertEquals("26:00:00", DurationFormatter.format("1560"))
    }
}
