/*
 * Calls the basket's calculators and offer manager directly on the activity's basket, and touches
 * the screen only to switch to pickup. setUp starts the app in Saratov, add puts branch items into
 * the basket by id, promo parses the server's own promo JSON with the app's Gson, and signIn loads
 * a client with a 250 balance. Prices can be read back from the sums: item 4 costs 490 ₽ and item
 * 5 costs 420 ₽, since half of item 5 is 210 and items 4 and 5 together make 910.
 */
package basket

import cache.BranchCache
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOfferError
import com.norneno.presentation.feature.main.activity.MainActivity
import e1.ApplicationHolder
import logic.BasketCalculator
import logic.DiscountCalculator
import logic.SpecialOfferManager
import m1.SessionHolder
import menu.reloadSignedIn
import menu.startInSaratov
import network.ServerGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.ServerRule
import stubs.host.UiDriver
import java.util.TimeZone

/** The rules the basket's totals rest on, with the stand-in server's Саратов branch (delivery 150 ₽, free from 1 500 ₽). */
@RunWith(RobolectricTestRunner::class)
class BasketRulesTest {

    @get:Rule
    val serverRule = ServerRule()
    private lateinit var activity: MainActivity
    private lateinit var ui: UiDriver
    /**
     * This is a getter, so it reads the activity's basket at each use.
     */
    private val basket get() = activity.basket
    /**
     * Each use builds a new manager over the current basket, so the tests read the applied offers
     * back from the basket itself.
     */
    private val offers get() = SpecialOfferManager(basket, activity.requestExecutor())

    @Before
    fun setUp() {
        val (controller, driver) = startInSaratov()
        activity = controller.get()
        ui = driver
    }

    /**
     * The item is looked up in the cached branch data, and the call fails if that data is not
     * loaded or no item has the id. parameter indexes the item's parameters list, with 0 as the
     * first entry.
     */
    private fun add(foodId: Int, count: Int = 1, parameter: Int = 0) {
        val food = BranchCache.getBranchData()!!.getItems()!!.first { it.id == foodId }
        basket.add(food, food.parameters!![parameter], count)
    }

    private fun promo(code: String): SpecialOffer =
        ServerGson.gson.fromJson(serverRule.server.menu.promoOffer(code, TimeZone.getDefault()) { it }.toString(), SpecialOffer::class.java)

    private fun signIn() {
        ApplicationHolder.getInstance().dataPreferences().edit().putString("token", "token-anna").commit()
        reloadSignedIn(activity, ui, serverRule.server)
        // The branch cache is awaited as well, because add reads it after the reload.
        assertTrue(ui.waitUntil { SessionHolder.getClient()?.balance == 250.0 && BranchCache.getBranchData() != null })
    }

    @Test
    fun deliveryIsFreeFromItsSumAndTheMinimumOrderCountsOnlyItsDishes() {
        add(8, 5) // Кола: counts neither for free delivery nor for the minimum order
        // Only the cola is in the basket so far, so the minimum-order sum stays 0.
        assertEquals(0.0, BasketCalculator.calculateMinimumSum(basket, 0.0), 0.0)
        assertEquals(500.0, BasketCalculator.getMinimumOrder(), 0.0)
        add(4, 2)
        add(5)
        // The total includes the cola, but the dishes alone are 2 × 490 + 420 = 1 400 ₽, which is
        // under 1 500 ₽, hence the 150 ₽ delivery.
        assertEquals(1950.0, BasketCalculator.calculateSum(basket), 0.0)
        assertEquals(150.0, BasketCalculator.calculateDelivery(basket, 0.0), 0.0)
        add(5)
        // The dishes now make 1 820 ₽, so delivery is free.
        assertEquals(0.0, BasketCalculator.calculateDelivery(basket, 0.0), 0.0)
        // bonuses paid don't count for free delivery nor for the minimum order
        assertEquals(150.0, BasketCalculator.calculateDelivery(basket, 400.0), 0.0)
        // 1 820 − 400 = 1 420, which is under 1 500 ₽, so delivery returns.
        assertEquals(1420.0, BasketCalculator.calculateMinimumSum(basket, 400.0), 0.0)
        assertEquals(2370.0, BasketCalculator.calculateTotal(basket, 0.0), 0.0)

        ui.tap("Pickup")
        ui.tap("NorneNo на Кирова")
        // Choosing a pickup point drops both delivery and the minimum order to 0.
        assertEquals(0.0, BasketCalculator.calculateDelivery(basket, 0.0), 0.0)
        assertEquals(0.0, BasketCalculator.getMinimumOrder(), 0.0)
    }

    @Test
    fun offersApplyWhileTheirConditionsHold() {
        add(2) // Пепперони 30 см, −20 % automatically, in its price
        offers.apply()
        // The automatic discount is already in the pizza's price, so no separate discount is
        // counted.
        assertEquals(416.0, BasketCalculator.calculateSum(basket), 0.0)
        assertEquals(0.0, DiscountCalculator.getDiscount(basket), 0.0)

        val norne10 = promo("NORNE10")
        // With only the 416 ₽ pizza, the basket fails the promo code's sum condition.
        assertEquals(SpecialOfferError.SUM, offers.check(norne10))
        add(7, 2, parameter = 1) // Морс 1 л: no discounts on it
        add(5)
        var result: SpecialOfferError? = null
        // The callback runs before applyPromo returns here, which the next assert relies on.
        offers.applyPromo(norne10) { result = it }
        assertEquals(SpecialOfferError.NONE, result)
        offers.apply()
        assertEquals(listOf("1", "2"), basket.getSpecialOffers().map { it.id })
        // 10 % of 416 + 420 = 836 gives 83.6. The drink is left out of the discounted sum, and the
        // tolerance absorbs floating-point error.
        assertEquals(83.6, DiscountCalculator.getDiscount(basket), 0.001)

        // NORNE10 doesn't work with payment by bonuses
        basket.setBonusPayment(100.0, false)
        assertEquals(SpecialOfferError.WORK_WITH_BONUSES, offers.check(norne10))
        // apply drops the promo code once its condition fails and keeps the automatic offer "1".
        offers.apply()
        assertEquals(listOf("1"), basket.getSpecialOffers().map { it.id })
        // This promo code asks for a signed-in client, and the test has none.
        assertEquals(SpecialOfferError.AUTHORIZED, offers.check(promo("FIRST15")))
    }

    @Test
    fun theServerChecksWhatOnlyItKnows() {
        signIn()
        add(4)
        val first15 = promo("FIRST15")
        // The server records that client 1001 has already used offer "2".
        serverRule.server.state.usedOffers["1001"] = mutableSetOf("2")
        var checked = false
        // The server answers asynchronously, so the flag set in the callback is awaited.
        offers.checkOnline(listOf(first15)) { checked = true }
        assertTrue(ui.waitUntil { checked })
        // After the online check, the local check reports FIRST_PURCHASE for this client.
        assertEquals(SpecialOfferError.FIRST_PURCHASE, offers.check(first15))
    }

    @Test
    fun bonusesPayAShareOfTheDishesAndAreEarnedOnlyWithoutPayingWithThem() {
        signIn()
        add(7, parameter = 1) // Морс 1 л can't be paid with bonuses
        add(5)
        // Half of item 5's 420 ₽ is 210, and the drink does not count.
        assertEquals(210.0, BasketCalculator.calculateBonusToPay(basket), 0.0)
        add(4)
        // half of 910 ₽, but the client has 250
        assertEquals(250.0, BasketCalculator.calculateBonusToPay(basket), 0.0)
        assertEquals(55.5, BasketCalculator.calculateBonusesReturn(basket, 0.0), 0.0)
        // Paying with bonuses earns none back.
        assertEquals(0.0, BasketCalculator.calculateBonusesReturn(basket, 250.0), 0.0)
        assertEquals(1010.0, BasketCalculator.calculateTotal(basket, 250.0), 0.0)
    }
}
