/*
 * Tests the sales tab under Robolectric against the server that ServerRule starts before each
 * test. openSales launches the app in Saratov, taps Sales and waits until SaleFragment shows the
 * Pepperoni offer, and both tests begin from there. The first test checks that the sales request
 * carries the branch header and that tapping an offer expands and then collapses its description.
 * The second counts GET /api/sales requests across a pull-to-refresh and a catalog-changed
 * broadcast.
 */
package sale

import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import receiver.MessageReceiver
import stubs.host.ServerRule
import stubs.host.UiDriver
import menu.startInSaratov

/** The sales tab: the branch's informing offers from the stand-in server, a description opened by a tap, refresh. */
@RunWith(RobolectricTestRunner::class)
class SaleFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    private lateinit var activity: MainActivity
    private lateinit var ui: UiDriver

    private fun openSales() {
        val (controller, driver) = startInSaratov()
        activity = controller.get()
        ui = driver
        // the Sales tab comes with the branch's settings (offers as a separate section)
        assertTrue(ui.waitUntil { ui.findText("Sales") != null })
        ui.tap("Sales")
        assertTrue(ui.waitUntil { activity.currentFragment is SaleFragment && ui.findText("Пепперони −20%") != null })
    }

    /**
     * The load in openSales makes this count 1, so the refresh should bring it to 2 and the
     * broadcast to 3.
     */
    private fun salesRequests() = server.requests.count { it == "GET /api/sales" }

    @Test
    fun salesShowTheBranchOffersAndATapOpensAndClosesTheDescription() {
        openSales()
        assertTrue(server.receivedRequests.any { it.path == "/api/sales" && it.headers["X-Branch-Id"] == "101" })
        assertNotNull(ui.findText("Промокод NORNE10"))
        val description = ui.findText("Скидка 20% на пиццу Пепперони любого размера")!!
        // A collapsed description stays shown in the view tree at height 0, which is why findText
        // can reach it before any tap.
        assertEquals(0, description.height)

        ui.tap("Пепперони −20%")
        assertTrue(ui.waitUntil { description.height > 0 })
        // An expanded offer turns its arrow to 90 degrees.
        assertEquals(90f, activity.findViewById<android.view.View>(R.id.sale_arrow).rotation)
        ui.tap("Пепперони −20%")
        assertTrue(ui.waitUntil { description.height == 0 })
    }

    @Test
    fun pullToRefreshAndACatalogChangeLoadTheSalesAgain() {
        openSales()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.page_list_refresh)
        ui.refresh()
        // refresh() sets the spinner on itself, so the wait also needs the spinner off, meaning
        // the answer has been handled.
        assertTrue(ui.waitUntil { salesRequests() == 2 && !refresh.isRefreshing })

        // The broadcast alone must reload the list, with no pull.
        activity.sendBroadcast(Intent(MessageReceiver.ACTION_CATALOG_CHANGED))
        assertTrue(ui.waitUntil { salesRequests() == 3 && !refresh.isRefreshing })
        assertNotNull(ui.findText("Пепперони −20%"))
    }
}
