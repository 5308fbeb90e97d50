/*
 * Covers checkout from the basket under Robolectric. openCheckout resets session state, starts the
 * app and optionally signs in or picks a pickup point. It then puts two rolls (910 ₽) into the
 * basket and opens the checkout. Tests fill the form through the UiDriver and check the order body
 * the server stored and the requests it recorded. answered waits until the HTTP dispatcher has no
 * running calls, so later checks see every answer handled.
 */
package checkout

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import basket.BasketFragment
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.User
import com.norneno.data.dto.address.Address
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import com.norneno.presentation.feature.main.activity.MainActivity
import e1.ApplicationHolder
import m1.SessionHolder
import menu.MenuFragment
import menu.reloadSignedIn
import menu.startInSaratov
import network.OkHttpClientHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.ConfigHolder
import stubs.host.ServerRule
import stubs.host.UiDriver

/** Checkout as a user meets it from the basket: the form, the address or pickup point, the time, the payment, the order sent. */
@RunWith(RobolectricTestRunner::class)
class CheckoutFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    /**
     * Both fields are lateinit and only openCheckout assigns them.
     */
    private lateinit var activity: MainActivity
    private lateinit var ui: UiDriver

    /** Филадельфия and Калифорния (910 ₽) in the basket, then the checkout through the basket's button. */
    private fun openCheckout(pickupAt: String? = null, user: User = User(), token: String? = null) {
        // the buyer's data and the geocoder's protocols (its server's address) of an earlier test stay in memory
        SessionHolder.setUser(user)
        // With the protocols cleared, the wait in addNewAddress sees them loaded from the server
        // again.
        ConfigHolder.saveProtocols(null)
        val (controller, driver) = startInSaratov()
        activity = controller.get()
        ui = driver
        if (token != null) {
            ApplicationHolder.getInstance().dataPreferences().edit().putString("token", token).commit()
            reloadSignedIn(activity, ui, server)
            // Signing in happens before the menu is used, and waits until the client is loaded and
            // its requests are answered.
            assertTrue(ui.waitUntil { SessionHolder.getClient() != null } && answered())
        }
        if (pickupAt != null) {
            // Choosing a point reloads the branch, so the request count taken before the tap shows
            // when the reload has happened.
            val branchLoads = branchLoads()
            ui.tap("Pickup")
            ui.tap(pickupAt)
            assertTrue(ui.waitUntil { branchLoads() > branchLoads } && answered())
        }
        ui.tap("Роллы")
        assertTrue(ui.waitUntil { ui.findText("Калифорния") != null })
        ui.tap("To basket")
        ui.tap("To basket")
        // The exact label also confirms the two items and their 910 ₽.
        ui.tap("In the basket 2 items for 910 ₽")
        assertTrue(ui.waitUntil { ui.findText("Checkout") != null })
        ui.tap("Checkout")
        assertTrue(ui.waitUntil { activity.currentFragment is CheckoutFragment && ui.findText("Send the order") != null })
    }

    private fun branchLoads() = server.requests.count { it == "GET /api/branch" }

    private fun fillContact() {
        ui.tap("Name *")
        ui.type("Name", "Иван")
        ui.tap("Mobile *")
        ui.type("Mobile", "9271234567")
    }

    /**
     * On failure, the message lists every text on screen.
     */
    private fun see(text: String) = assertTrue("no \"$text\" in ${ui.visibleTexts()}", ui.waitUntil { ui.findText(text) != null })

    /** A new address (the geocoder's for [search]) through the saved addresses, the map's search and its details. */
    private fun addNewAddress(search: String, found: String) {
        ui.tap("Choose an address")
        ui.tap("New address")
        // the geocoder's protocols, from the server once
        assertTrue(ui.waitUntil { ConfigHolder.searchProtocol != null })
        // The search field can sit in another window root than the activity's, so all roots are
        // searched.
        val field = ui.roots().firstNotNullOf { it.findViewById<SearchView>(R.id.searchLocationListSearch) }
        val onQuery = field.onQueryRxTextChanged!!
        var queryThread: Thread? = null
        // Wraps the callback to record the thread it runs on, then passes the query on unchanged.
        field.onQueryRxTextChanged = { queryThread = Thread.currentThread(); onQuery(it) }
        ui.type("Street and house", search)
        see(found)
        // the typed query reaches the screen on the main thread
        assertEquals(Looper.getMainLooper().thread, queryThread)
        ui.tap(found)
    }

    /** Waits for the answers of the requests sent so far to be handled. */
    private fun answered(count: Int = server.requests.size) =
        ui.waitUntil { server.requests.size >= count && OkHttpClientHolder.client().dispatcher.runningCallsCount() == 0 }

    @Test
    fun aDeliveryOrderWithAnAddressFoundBySearchIsSentWithCashAndEmptiesTheBasket() {
        openCheckout()
        fillContact()
        addNewAddress("кирова 30", "проспект Кирова, 30, Саратов")
        ui.tap("Office or apartment")
        ui.type("Office or apartment", "12")
        ui.tap("Save")
        // The chosen address appears in capitals on the form.
        see("ПРОСПЕКТ КИРОВА, 30")
        ui.tap("Send the order")

        see("Order No. 1001 is accepted")
        val order = server.state.orders.single().body
        assertEquals("courier", order.get("delivery_method").asString)
        assertEquals("cash", order.get("payment").asString)
        assertEquals(listOf("Филадельфия" to 1, "Калифорния" to 1), order.getAsJsonArray("items").map { it.asJsonObject.let { i -> i.get("name").asString to i.get("count").asInt } })
        // 910 ₽ of rolls plus 150 ₽ delivery.
        assertEquals(1060.0, order.get("total").asDouble, 0.0)
        val fields = order.getAsJsonObject("fields")
        assertEquals(listOf("Иван", "проспект Кирова", "30", "12"), listOf("sender_name", "street", "house", "apartment").map { fields.get(it).asString })
        // An order for as soon as possible carries no preorder date.
        assertNull(order.get("date_preorder"))
        assertTrue(activity.basket.isEmpty())
        ui.tap("OK")
        assertTrue(activity.currentFragment is MenuFragment)
        // the section on screen is the menu: the basket's tab opens the basket again
        ui.tap("Basket")
        assertTrue(activity.currentFragment is BasketFragment)
    }

    @Test
    fun aSignedInClientsNewAddressIsSavedOnTheServerAndOfferedNextTime() {
        openCheckout(token = "token-anna")
        addNewAddress("московская", "Московская улица, 66, Саратов")
        ui.tap("Save")
        see("МОСКОВСКАЯ УЛИЦА, 66")
        val saved = server.state.addresses.getValue("1001").single()
        // The address is stored for client 1001 with the action "add".
        assertEquals(listOf("Московская улица", "66", "add"), listOf("street", "house", "actionType").map { saved.get(it).asString })

        // the client's saved addresses, from the server
        ui.tap("МОСКОВСКАЯ УЛИЦА, 66")
        see("Московская улица, 66")
        ui.tap("Московская улица, 66")
        assertTrue(ui.waitUntil { activity.currentFragment is CheckoutFragment })
    }

    @Test
    fun aPickupOrderAtAnotherPointForALaterTimeCarriesThatTime() {
        openCheckout(pickupAt = "NorneNo на Кирова")
        fillContact()
        ui.tap("Prepare for")
        ui.tap("As soon as possible")
        ui.tap("проспект Кирова, 30 (NorneNo на Кирова)")
        val branchLoads = branchLoads()
        ui.tap("улица Орджоникидзе, 15 (NorneNo в Заводском)")
        // Switching the point reloads the branch before the form is used.
        assertTrue(ui.waitUntil { branchLoads() > branchLoads } && answered())
        see("улица Орджоникидзе, 15 (NorneNo в Заводском)")
        ui.tap("Prepare for")
        // the user turns the wheels: the next day, at noon
        val days = ui.roots().firstNotNullOf { it.findViewById<DateWheelPicker>(R.id.delivery_date_day) }
        val times = ui.roots().firstNotNullOf { it.findViewById<TimeWheelPicker>(R.id.delivery_date_time) }
        days.selectPosition(1, false)
        // The time wheel is set to the index of "12:00" among its shown values.
        times.selectPosition(times.displayedValues.indexOf("12:00"), false)
        val day = days.date!!
        ui.tap("OK")
        // the form built anew for the other point shows the time
        assertTrue(ui.visibleTexts().any { it.endsWith(" 12:00") })
        ui.tap("Send the order")

        see("Order No. 1001 is accepted")
        val order = server.state.orders.single()
        assertEquals(12, order.placeId)
        assertEquals("pickup", order.body.get("delivery_method").asString)
        // The date's month is one lower than the calendar month, hence the + 1. For example, month
        // 4 gives "-05-".
        assertEquals(String.format("%d-%02d-%02d 12:00:00", day.year, day.month + 1, day.day), order.body.get("date_preorder").asString)
    }

    @Test
    fun aRequiredFieldLeftEmptyIsNamedAndNothingIsSent() {
        openCheckout()
        ui.tap("Name *")
        ui.type("Name", "Иван")
        // the keyboard's Next goes on to the next field
        (ui.findText("Иван") as EditText).onEditorAction(EditorInfo.IME_ACTION_NEXT)
        // The keyboard's Next moved focus to the mobile field.
        assertTrue((ui.findText("Mobile") as? EditText)?.isFocused == true)
        ui.tap("Send the order")
        see("Fill in the field \"Mobile\"")
        // Nothing was sent to the server, and the basket stays full.
        assertTrue(server.requests.none { it == "POST /api/orders" })
        assertTrue(!activity.basket.isEmpty())
    }

    private fun sendCardOnlineOrder() {
        // The user comes with a saved address, so no address has to be chosen.
        openCheckout(user = User(address = Address(street = "проспект Кирова", house = "30")))
        fillContact()
        ui.tap("Cash")
        ui.tap("Card online")
        ui.tap("Send the order")
    }

    @Test
    fun aWebPaymentThatThePaymentServiceLeavesUnpaidShowsTheFailure() {
        sendCardOnlineOrder()

        see("The payment did not go through: order No. 1 waits for payment in My orders")
        // The app went through the pay page to the payment's failure page.
        assertTrue(server.requests.containsAll(listOf("POST /api/orders", "GET /pay/1", "GET /payment/fail")))
        assertEquals("waiting_for_payment", server.state.orders.single().paymentStatus)
    }

    @Test
    fun aWebPaymentWithoutTheServicesReturnPagesIsNotCalledPaid() {
        // Removes the return pages from the last payment method in the server's settings.
        server.menu.source.getAsJsonObject("settings").getAsJsonArray("payments").last().asJsonObject.remove("final_urls")
        sendCardOnlineOrder()
        see("The payment did not go through: order No. 1 waits for payment in My orders")
    }
}
