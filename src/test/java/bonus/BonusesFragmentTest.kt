/*
 * Opens the bonus history from the profile as a signed-in client and checks paging through the
 * server's recorded request queries and the RecyclerView's adapter count. The first test adds
 * eight operations to those the server already keeps for client 1001. Twelve rows in all arrive as
 * a page of 10 and then a page of 2. The second test uses a client with no bonuses to reach the
 * empty state and the client card.
 */
package bonus

import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import menu.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import profile.ProfileFragment
import profile.awaitAnswers
import profile.openProfileAs
import stubs.host.ServerRule
import stubs.server.KeptBonus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** The bonus history from the profile: pages of operations newest first, their states; the empty state; the client card. */
@RunWith(RobolectricTestRunner::class)
class BonusesFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    @Test
    fun theHistoryComesInPagesNewestFirstWithEachOperationsState() {
        val now = System.currentTimeMillis()
        // Operation n is n minutes old and worth 10 × n, so p1 is the newest and shows 10 ₽.
        server.profiles.bonuses.getValue("1001").addAll((1..8).map {
            KeptBonus("p$it", now - it * 60_000L, null, null, "order", 10.0 * it, 0.0, "Order p$it")
        })
        val (controller, ui) = openProfileAs("token-anna", "Bonus balance")
        ui.tap("Bonus balance")
        // Waits until the bonuses request has been answered and handled.
        ui.awaitAnswers(server, "GET /api/client/bonuses")
        assertTrue(ui.visibleTexts().containsAll(listOf("Bonus history", "Order p1", "10 ₽")))
        assertTrue(server.receivedRequests.last { it.path == "/api/client/bonuses" }.query!!.contains("limit=10"))

        // the last row of a full page asks for the next one, after that row
        val recycler = controller.get().findViewById<RecyclerView>(R.id.bonusesRecycler)
        assertEquals(10, recycler.adapter!!.itemCount)
        // Index 9 is the last row of the full first page, and showing it asks for the next page.
        recycler.scrollToPosition(9)
        ui.awaitAnswers(server, "GET /api/client/bonuses", 2)
        // The next page's cursor is the id of the last row received.
        assertTrue(server.receivedRequests.last { it.path == "/api/client/bonuses" }.query!!.contains("after=b3"))
        // The second page brought only 2 rows.
        assertEquals(12, recycler.adapter!!.itemCount)
        recycler.scrollToPosition(11)
        ui.idle()
        assertTrue(ui.visibleTexts().containsAll(listOf("Order 1042", "Spent", "Happy birthday", "Expired", "Registration", "No expiry date")))
        // Scrolls back to the row of operation b4.
        recycler.scrollToPosition(8)
        ui.idle()
        // times in the city's time zone, as the dates
        val available = server.profiles.bonuses.getValue("1001").single { it.id == "b4" }.available!!
        // The expected time is formatted in the Saratov zone, as the screen formats it.
        val time = SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getTimeZone("Europe/Saratov") }.format(Date(available))
        assertNotNull(ui.findText("Available tomorrow at $time"))
        // The 2-row page was not full, so reaching its end asks for nothing more.
        assertEquals(2, server.requests.count { it == "GET /api/client/bonuses" })
    }

    @Test
    fun withoutBonusesTheEmptyStateLeadsToTheMenuAndTheCardShowsItsCode() {
        val (controller, ui) = openProfileAs("token-ivan", "Иван Петров")
        ui.tap("Personal client cart")
        // Waits for the card screen to show the client's code.
        assertTrue(ui.waitUntil { ui.findText("2000000010026") != null })
        assertNotNull(ui.findText("Bar code"))
        ui.back()
        assertTrue(ui.waitUntil { controller.get().currentFragment is ProfileFragment })

        ui.tap("Bonus balance")
        ui.awaitAnswers(server, "GET /api/client/bonuses")
        assertNotNull(ui.findText("No bonuses yet"))
        ui.tap("Go to menu")
        assertTrue(ui.waitUntil { controller.get().currentFragment is MenuFragment })
    }
}
