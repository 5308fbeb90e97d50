/*
 * Walks through the menu after startInSaratov. It covers the branch request, category tabs, adding
 * dishes, and keeping each row's counter in step with the basket across the basket screen and a
 * sent pickup order. It also covers pull-to-refresh, search by text and by label, the options
 * dialog's group limit, and marking favourites. Every test calls openMenu first, which fills the
 * activity and ui fields that dish and count read afterwards. A dish row is found by climbing from
 * its name text to the enclosing FoodItemView, so checks and taps address that row's own views.
 */
package menu

import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.presentation.base.view.ParameterView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.menu.view.FoodItemView
import e1.ApplicationHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.UiDriver
import stubs.host.ServerRule

/** The menu as a user meets it after choosing a city: the stand-in server's branch, search, options, favourites. */
@RunWith(RobolectricTestRunner::class)
class MenuFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    /**
     * Read through the rule on every access instead of being stored when the test object is built.
     */
    private val server get() = serverRule.server
    /**
     * Set only by openMenu; reading activity or ui before it is called throws an
     * uninitialized-property error.
     */
    private lateinit var activity: MainActivity
    private lateinit var ui: UiDriver

    private fun openMenu() {
        val (controller, driver) = startInSaratov()
        activity = controller.get()
        ui = driver
    }

    /**
     * The sequence ends at the first non-View parent. If the name is not on screen the seed is
     * null and the sequence is empty. In both cases first() throws unless a FoodItemView encloses
     * the text.
     */
    private fun dish(name: String): FoodItemView =
        generateSequence(ui.findText(name)) { it.parent as? View }.filterIsInstance<FoodItemView>().first()

    @Test
    fun menuShowsTheBranchByCategoryAndTheCounterFillsTheBasket() {
        openMenu()
        // The branch request with this branch header is sent while startInSaratov chooses the
        // city.
        assertTrue(server.receivedRequests.any { it.path.endsWith("/branch") && it.headers["X-Branch-Id"] == "101" })
        // the settings came after the city: refreshContent rebuilt the menu with the category strip, without the categories item
        assertNull(ui.findText("Categories"))
        ui.tap("Роллы")
        assertTrue(ui.waitUntil { ui.findText("Филадельфия") != null })

        ui.tap("To basket", dish("Филадельфия"))
        assertEquals(1, activity.basket.productCount())
        assertNotNull(ui.findText("In the basket 1 items for 490 ₽"))
        assertNotNull(ui.findText("640.00"))

        // the row's count follows the basket: the row's own buttons, a change on the basket screen, an order sent
        ui.tap("Add one", dish("Филадельфия"))
        assertEquals("2", count("Филадельфия"))
        // Two units at 490 ₽ give 980 ₽, which is the text the basket bar now shows and the button
        // that opens the basket.
        ui.tap("In the basket 2 items for 980 ₽")
        assertTrue(ui.waitUntil { ui.findText("Total") != null })
        // Raises the count to 3 on the basket screen. Back on the menu, the row must show 3 even
        // though it was not tapped there.
        ui.tap("Add one")
        ui.tap("Menu")
        ui.tap("Роллы")
        assertEquals("3", count("Филадельфия"))
        ui.tap("Remove one", dish("Филадельфия"))
        // Removing one from the row lowers the basket's unit count from 3 to 2.
        assertEquals(2, activity.basket.productCount())
        assertEquals("2", count("Филадельфия"))

        // Pickup at a branch is chosen before checkout. The header's cooking-time text shows that
        // the branch's answer has been drawn.
        ui.tap("Pickup")
        ui.tap("NorneNo на Кирова")
        assertTrue(ui.waitUntil { ui.findText("cooking time") != null })
        ui.tap("In the basket 2 items for 980 ₽")
        ui.tap("Checkout")
        assertTrue(ui.waitUntil { ui.findText("Send the order") != null })
        ui.tap("Name *")
        ui.type("Name", "Иван")
        ui.tap("Mobile *")
        ui.type("Mobile", "9271234567")
        ui.tap("Send the order")
        // Once the order is accepted, the basket is emptied. The row offers "To basket" again, so
        // count returns null.
        assertTrue(ui.waitUntil { ui.findText("Order No. 1001 is accepted") != null })
        ui.tap("OK")
        ui.tap("Роллы")
        assertTrue(activity.basket.isEmpty())
        assertNull(count("Филадельфия"))
    }

    /** The count that the dish's row shows; null where it offers "To basket". */
    private fun count(name: String): String? = listOf(R.id.counterCountHorizontal, R.id.counterCountVertical)
        .map { dish(name).findViewById<TextView>(it) }.firstOrNull { it.isShown }?.text?.toString()

    @Test
    fun pickupAndPullToRefreshRedrawTheHeaderAndTheDishes() {
        openMenu()
        assertNotNull(ui.findText("1 500 ₽"))
        ui.tap("Pickup")
        ui.tap("NorneNo на Кирова")
        assertTrue(ui.waitUntil { ui.findText("cooking time") != null })
        assertNull(ui.findText("free delivery from"))
        // Choosing the pickup branch sends a new branch request carrying that branch's id.
        assertTrue(server.receivedRequests.any { it.path.endsWith("/branch") && it.headers["X-Branch-Id"] == "11" })

        // Counts branch requests before the refresh, so the wait below passes only on a request
        // the refresh sent.
        val branchRequests = server.requests.count { it.endsWith("/branch") }
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.menu_refresh)
        ui.refresh()
        assertTrue(ui.waitUntil { server.requests.count { it.endsWith("/branch") } > branchRequests })
        // The refresh counts as finished only when the pickup header is back and the spinner has
        // stopped.
        assertTrue(ui.waitUntil { ui.findText("cooking time") != null && !refresh.isRefreshing })
    }

    @Test
    fun searchFindsByTextAndByLabel() {
        openMenu()
        ui.tap("Search")
        ui.type("Search", "фил")
        // The lowercase query still finds the capitalised name.
        assertNotNull(ui.findText("Филадельфия"))
        assertNull(ui.findText("Маргарита"))

        // After the label is tapped, Филадельфия, which matched the typed text, is no longer
        // listed. So the label's results replace the text's rather than adding to them.
        ui.tap("Острое")
        assertNotNull(ui.findText("Пепперони"))
        assertNotNull(ui.findText("Запечённый с лососем"))
        assertNull(ui.findText("Филадельфия"))
        assertNull(ui.findText("Четыре сыра"))
    }

    @Test
    fun optionsStayWithinTheGroupLimitAndPriceTheDish() {
        openMenu()
        ui.tap("Options", dish("Четыре сыра"))
        assertTrue(ui.waitUntil { ui.findText("Соус (up to 2)") != null })
        ui.tap("Томатный")
        ui.tap("Сырный")
        // A third choice would pass the group's limit of two, so only Томатный and Сырный stay
        // chosen, as the counts 1, 1, 0 below confirm.
        ui.tap("Чесночный")
        assertNotNull(ui.findText("Add for 660 ₽"))

        ui.tap("Add for 660 ₽")
        assertTrue(ui.waitUntil { ui.findText("In the basket 1 items for 660 ₽") != null })
        val item = activity.basket.getProducts().single()
        assertEquals(listOf(1, 1, 0), item.chosenParameter.categoryModifiers!![0].modifiers!!.map { it.count })

        // a row of sizes that showed a dish with options, then one without: its last size is chosen, not the options
        val row = ParameterView(activity)
        // Makes one size for each child after the first, so the last child stands for the last
        // size.
        val sizes = (1 until row.childCount).map { n -> FoodParameter().apply { parameterId = n; description = "$n" } }
        var chosen: FoodParameter? = null
        row.listener = { chosen = it }
        row.modifierListener = { fail("options") }
        // Data is first set as a dish with options, then as one without. Clicking the last child
        // must then report the last size, and opening options fails the test.
        row.setData(sizes, sizes[0], true)
        row.setData(sizes, sizes[0], false)
        row.getChildAt(row.childCount - 1).performClick()
        assertEquals(sizes.last(), chosen)
    }

    @Test
    fun aMarkedDishIsKeptByTheServerAndListedUnderFavourites() {
        openMenu()
        // signed in (choosing the city cleared any earlier session)
        ApplicationHolder.getInstance().dataPreferences().edit().putString("token", "token-anna").commit()
        assertNull(ui.findText("Favourites"))
        dish("Четыре сыра").findViewById<View>(R.id.food_item_favorite).performClick()
        // Waits until the server holds exactly the marked dish in this client's favourites.
        assertTrue(ui.waitUntil { server.state.favoritesOf("1001") == listOf(3) })
        assertTrue(ui.waitUntil { ui.findText("Favourites") != null })

        ui.tap("Favourites")
        assertTrue(ui.waitUntil { ui.findText("Четыре сыра") != null })
        dish("Четыре сыра").findViewById<View>(R.id.food_item_favorite).performClick()
        // Unmarking the dish from the favourites list empties the server's list and removes the
        // Favourites entry.
        assertTrue(ui.waitUntil { server.state.favoritesOf("1001").isEmpty() && ui.findText("Favourites") == null })
    }
}
