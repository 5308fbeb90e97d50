/*
 * Drives the basket screen end to end under Robolectric. Each test starts the app in the Saratov
 * branch, puts rolls into the basket from the Роллы section and opens the basket through the
 * menu's basket button. Assertions read the footer's text views by id and the texts the UiDriver
 * finds on screen. The server from the rule records every request, so tests can check which
 * endpoints the basket called. openBasketWith sets activity and ui, so it must run before row,
 * footer or any tap.
 */
package basket

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import auth.AuthFragment
import checkout.CheckoutFragment
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.feature.main.activity.MainActivity
import e1.ApplicationHolder
import m1.SessionHolder
import menu.MenuFragment
import menu.reloadSignedIn
import menu.startInSaratov
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.BasketStorage
import stubs.host.ServerRule
import stubs.host.UiDriver

/** The basket as a user meets it after filling it in the menu: lines, counts, totals, promo codes, bonuses. */
@RunWith(RobolectricTestRunner::class)
class BasketFragmentTest {

    /**
     * The rule's server answers the app's requests during each test, and server() reads what it
     * recorded.
     */
    @get:Rule
    val serverRule = ServerRule()
    /**
     * Both fields are lateinit and only openBasketWith assigns them, so reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    private lateinit var ui: UiDriver

    /** The menu with the rolls [names] put into the basket, then the basket through the menu's basket button. */
    private fun openBasketWith(vararg names: String) {
        val (controller, driver) = startInSaratov()
        activity = controller.get()
        ui = driver
        ui.tap("Роллы")
        for (name in names) {
            // waitUntil returns whether the condition came true, so the assert fails the test if
            // the section's items never load.
            assertTrue(ui.waitUntil { ui.findText(name) != null })
            // The tap is limited to this dish's row because every row shows its own "To basket"
            // button.
            ui.tap("To basket", row(name))
        }
        // The button's text carries a count and a sum that change with the basket, so it is
        // matched by its prefix only.
        ui.tap(ui.visibleTexts().first { it.startsWith("In the basket") })
        assertTrue(ui.waitUntil { activity.currentFragment is BasketFragment && ui.findText("Total") != null })
    }

    /**
     * Walks up the parents of the view showing the name until it reaches the direct child of the
     * RecyclerView, which is the item's row. If the name is not on screen, the sequence is empty
     * and first throws NoSuchElementException.
     */
    private fun row(name: String): View = generateSequence(ui.findText(name)) { it.parent as? View }.first { it.parent is RecyclerView }

    private fun footer(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun linesCountsAndTotalsFollowEachChangeUntilTheBasketIsEmpty() {
        openBasketWith("Филадельфия", "Калифорния")
        assertNotNull(ui.findText("8 шт"))
        // 910 ₽ of rolls plus 150 ₽ delivery gives the 1 060 ₽ total.
        assertEquals("910 ₽", footer(R.id.footer_basket_sum))
        assertEquals("150 ₽", footer(R.id.footer_basket_dost))
        assertEquals("1 060 ₽", footer(R.id.footer_basket_total))

        ui.tap("Add one", row("Филадельфия"))
        ui.tap("Add one", row("Филадельфия"))
        // Филадельфия costs 490 ₽, so three of them make 1 470 ₽. 1 470 + 420 for Калифорния gives
        // the 1 890 ₽ below.
        assertNotNull(ui.findText("1 470 ₽"))
        // 1 890 ₽ reach the free delivery from 1 500 ₽
        assertEquals("Free", footer(R.id.footer_basket_dost))
        assertEquals("1 890 ₽", footer(R.id.footer_basket_total))
        assertNotNull(ui.findText("1890.00"))
        // The basket is also persisted, with each line keeping its insertion order and count.
        assertTrue(ui.waitUntil { BasketStorage.load()?.getProducts()?.map { it.name to it.count } == listOf("Филадельфия" to 3, "Калифорния" to 1) })

        ui.tap("Remove one", row("Калифорния"))
        assertNull(ui.findText("Калифорния"))
        // Without Калифорния the sum is 1 470 ₽, which is under 1 500 ₽, so delivery comes back: 1
        // 470 + 150 = 1 620.
        assertEquals("1 620 ₽", footer(R.id.footer_basket_total))
        // Филадельфия goes from 3 down to 0, which empties the basket.
        repeat(3) { ui.tap("Remove one", row("Филадельфия")) }
        assertTrue(activity.basket.isEmpty())
        assertNotNull(ui.findText("The basket is empty"))
        assertNull(ui.findText("Checkout"))

        ui.tap("Go to menu")
        assertTrue(ui.waitUntil { activity.currentFragment is MenuFragment })
    }

    @Test
    fun aKnownPromoCodeGivesItsDiscountAndAnUnknownOneTheServersError() {
        openBasketWith("Филадельфия", "Калифорния")
        // 2 × 490 + 420 = 1 400 ₽ before any discount.
        ui.tap("Add one", row("Филадельфия"))
        ui.type("Promo code", "WRONG")
        ui.tap("Apply")
        assertTrue(ui.waitUntil { ui.findText("Promo code WRONG not found") != null })
        ui.back()

        // The code is typed in lower case, yet the server still accepts it.
        ui.type("Promo code", "norne10")
        ui.tap("Apply")
        assertTrue(ui.waitUntil { ui.findText("Promo code applied: Промокод NORNE10") != null })
        assertTrue(server().requests.contains("GET /api/offers/promo"))
        ui.back()
        // 10 % of 1 400 ₽; the code's field is gone while the code is in the basket
        assertEquals("140 ₽", footer(R.id.footer_basket_discount))
        // 1 400 − 140 discount + 150 delivery = 1 410.
        assertEquals("1 410 ₽", footer(R.id.footer_basket_total))
        assertNull(ui.findText("Promo code"))

        ui.tap("Checkout")
        assertTrue(activity.currentFragment is CheckoutFragment)
    }

    @Test
    fun aClientPaysPartWithBonusesAndAGuestIsOfferedToSignUp() {
        openBasketWith("Филадельфия")
        // Филадельфия alone is 490 ₽, which is under the 500 ₽ minimum, so checkout is refused
        // with a message.
        ui.tap("Checkout")
        assertNotNull(ui.findText("The minimum order is 500 ₽"))
        ui.back()
        // A guest sees the sign-up offer in the footer instead of the bonus row.
        assertTrue(footer(R.id.footer_basket_registration).startsWith("Sign up"))
        assertFalse(activity.findViewById<View>(R.id.footer_basket_bonus).isShown)
        activity.findViewById<View>(R.id.footer_basket_registration_view).performClick()
        // idle lets the fragment transaction started by the click run before the check.
        ui.idle()
        assertTrue(activity.currentFragment is AuthFragment)

        ui.back()

        // signed in, the client's balance loaded; then back to the basket from the menu
        ApplicationHolder.getInstance().dataPreferences().edit().putString("token", "token-anna").commit()
        reloadSignedIn(activity, ui, server(), "GET /api/settings") // the basket on screen: no menu to load
        assertTrue(ui.waitUntil { SessionHolder.getClient()?.balance == 250.0 })
        ui.tap("Menu")
        // The exact label confirms the basket survived the reload with its single line.
        ui.tap("In the basket 1 items for 490 ₽")
        // half of 490 ₽ may be paid with bonuses, the client has 250
        assertTrue(ui.waitUntil { ui.findText("Pay 245 Б with bonuses") != null })
        ui.tap("Pay with bonuses")
        // 490 − 245 bonuses + 150 delivery = 395.
        assertEquals("395 ₽", footer(R.id.footer_basket_total))
        assertEquals(245.0, activity.basket.bonusBalance, 0.0)
        assertFalse(activity.findViewById<View>(R.id.footer_basket_registration_view).isShown)
    }

    private fun server() = serverRule.server
}
