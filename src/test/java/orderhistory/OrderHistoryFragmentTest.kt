package orderhistory

import android.app.Activity
import android.view.View
import basket.BasketFragment
import android.widget.TextView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.feature.history.view.HistoryTimeOrderItemView
import e1.ApplicationHolder
import menu.startInSaratov
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import reviews.ReviewsFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.host.ServerRule
import stubs.server.StubServer
import stubs.server.moveOrder
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Sends an order of [count] dishes of the parameter [id] named [name] to the stand-in's checkout as the app sends it: Анна's
 * delivery in Саратов paid by [payment], and [free] lines of one more as a gift (100 ₽ each); its id.
 */
internal fun sendOrder(server: StubServer, payment: String, id: Int, name: String, count: Int, free: Int = 0): Int {
    // The paid line costs 0, and each gift is its own line of 1 at 100 with an offer id. free = 2
    // gives three items in all.
    val lines = """{"id": $id, "name": "$name", "count": $count, "cost": 0, "modifiers": []}""" +
        """, {"id": $id, "name": "$name", "count": 1, "cost": 100, "modifiers": [], "offer_id": "7"}""".repeat(free)
    // The total is always 1000, whatever the lines are.
    val body = """{"delivery_method": "courier", "fields": {"sender_name": "Анна", "sender_phone_number": "9991234567", "street": "Ленина",
        "house": "1"}, "items": [$lines], "offers": [], "payment": "$payment", "bonuses": 0, "delivery": 0, "total": 1000}"""
    // baseUrl ends in "api/", so this posts to its orders path.
    val connection = URL(server.baseUrl + "orders").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    listOf("X-Client-Token" to "token-anna", "X-City-Id" to "1", "X-Branch-Id" to "101").forEach { connection.setRequestProperty(it.first, it.second) }
    connection.outputStream.use { it.write(body.toByteArray()) }
    val answer = connection.inputStream.use { it.readBytes().decodeToString() }
    // Takes the first "id" in the answer and fails with the whole answer if there is none.
    return Regex("\"id\":\\s*(\\d+)").find(answer)?.groupValues?.get(1)?.toInt() ?: throw AssertionError(answer)
}

/** The order history as Анна meets it: her orders with status and time left, an order's details, repeat and cancel. */
@RunWith(RobolectricTestRunner::class)
class OrderHistoryFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sentOrdersAreListedWithStatusAndTimeLeftAndTheirDetailsRepeatOrCancel() {
        val (controller, ui) = startInSaratov()
        val activity = controller.get()
        ApplicationHolder.getInstance().dataPreferences().edit().putString("token", "token-anna").commit()
        val cooking = sendOrder(server, "cash", 41, "Филадельфия", 2)
        val unpaid = sendOrder(server, "online", 31, "Четыре сыра", 1)
        // Only the cash order is taken by the kitchen; the online one stays not processed.
        server.moveOrder(cooking, "in_kitchen")

        // the row's time is the city's, whatever the device's zone
        val zone = TimeZone.getDefault()
        // A device zone far from the city, so a row drawn in device time would differ. It is
        // restored in finally for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            ui.tap("My orders")
            assertTrue(ui.waitUntil { ui.findText("Status: Cooking") != null })
            val city = SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getTimeZone("Europe/Saratov") }
            // The order date is in seconds, hence × 1000.
            assertNotNull(ui.findText("Ordered at " + city.format(Date(server.state.orders.first { it.id == cooking }.date * 1000))))
        } finally {
            TimeZone.setDefault(zone)
        }
        // the taken order counts down to its time; the new one shows its lead time until the restaurant takes it
        val row = generateSequence(ui.findText("Status: Cooking")) { it.parent as? View }.filterIsInstance<HistoryTimeOrderItemView>().first()
        val timer = row.findViewById<TextView>(R.id.history_item_timer)
        val first = timer.text.toString()
        // measured once without a width, the timer keeps its text size
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        timer.measure(unspecified, unspecified)
        assertTrue(timer.paint.textSize > 0f)
        // Under an hour is left, shown as HH:MM:SS, and it changes as time passes.
        assertTrue(first, Regex("00:[0-5]\\d:\\d\\d").matches(first))
        assertTrue(ui.waitUntil { timer.text.toString() != first })
        assertNotNull(ui.findText("Status: Not processed"))

        // the unpaid online order opens the payment page; back from it, the history is asked again
        ui.tap("Pay")
        assertTrue(ui.waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val payment = shadowOf(activity).nextStartedActivityForResult
        assertEquals(77, payment.requestCode)
        // The payment page is the base address with "api/" replaced by "pay/<id>", e.g.
        // …/pay/1002.
        assertEquals(server.baseUrl.replace("api/", "pay/$unpaid"), payment.intent.dataString)
        // Counted before the canceled result, so the wait needs a new request for the list.
        val lists = server.requests.count { it == "GET /api/orders" }
        shadowOf(activity).receiveResult(payment.intent, Activity.RESULT_CANCELED, null)
        assertTrue(ui.waitUntil { server.requests.count { it == "GET /api/orders" } > lists })

        // its details offer pay and cancel; cancel asks first
        ui.tap("Status: Not processed")
        // 1002 is the second order sent.
        assertTrue(ui.waitUntil { ui.findText("Order 1002") != null })
        assertNotNull(ui.findText("Четыре сыра"))
        assertNotNull(ui.findText("Waiting for payment"))
        // An unpaid order offers no repeat.
        assertNull(ui.findText("Repeat the order"))
        ui.tap("Cancel the order")
        // The first tap asks for confirmation; this one confirms.
        ui.tap("Cancel the order")
        assertTrue(ui.waitUntil { ui.findText("Canceled") != null })
        assertEquals("canceled", server.state.orders.first { it.id == unpaid }.status)
        // The details close once the order is canceled.
        assertNull(ui.findText("Order 1002"))

        // the cooking order's dishes go back into the basket
        ui.tap("Status: Cooking")
        assertTrue(ui.waitUntil { ui.findText("Repeat the order") != null })
        ui.tap("Repeat the order")
        assertTrue(ui.waitUntil { activity.currentFragment is BasketFragment })
        // Parameter 41 comes back with its count of 2.
        assertEquals(listOf(41 to 2), activity.basket.getProducts().map { it.parameterId to it.count })
    }

    @Test
    fun anOrderCanceledWhileTheUserLeavesItsDetailsIsCanceledInTheHistory() {
        val (_, ui) = startInSaratov()
        ApplicationHolder.getInstance().dataPreferences().edit().putString("token", "token-anna").commit()
        sendOrder(server, "online", 31, "Четыре сыра", 1)
        ui.tap("My orders")
        assertTrue(ui.waitUntil { ui.findText("Status: Not processed") != null })
        ui.tap("Status: Not processed")
        assertTrue(ui.waitUntil { ui.findText("Cancel the order") != null })
        ui.tap("Cancel the order")
        // the server answers after the user went back to the history
        synchronized(server.state.orders) {
            // Holding the orders lock keeps the cancel answer back until after the user has gone
            // back.
            ui.tap("Cancel the order")
            ui.back()
        }
        assertTrue(ui.waitUntil { ui.findText("Canceled") != null })
    }

    @Test
    fun writeAReviewOpensTheReviewsFormForTheOrder() {
        val (controller, ui) = startInSaratov()
        ApplicationHolder.getInstance().dataPreferences().edit().putString("token", "token-anna").commit()
        // Two gift lines of 100 each, which the details join into one line.
        server.moveOrder(sendOrder(server, "cash", 41, "Филадельфия", 2, free = 2), "in_kitchen")
        ui.tap("My orders")
        assertTrue(ui.waitUntil { ui.findText("Status: Cooking") != null })
        ui.tap("Status: Cooking")
        assertTrue(ui.waitUntil { ui.findText("Write a review") != null })
        // the gifts of one dish in one line, also when the details are opened again
        assertNotNull(ui.findText("2 * 100 + 0 = 200 ₽"))
        ui.back()
        ui.tap("Status: Cooking")
        assertTrue(ui.waitUntil { ui.findText("Write a review") != null })
        assertNotNull(ui.findText("2 * 100 + 0 = 200 ₽"))
        ui.tap("Write a review")
        // The review form names the order, 1001, the only one sent in this test.
        assertTrue(ui.waitUntil { controller.get().currentFragment is ReviewsFragment && ui.visibleTexts().any { it.startsWith("Order #1001 (") } })
    }
}
