/*
 * Checks the pre-order time rules and the order total inside a MainActivity started by
 * startInSaratov. The first test sets the current pickup branch on AppModeHolder before it asks
 * WorkDayResolver, the TimeWheelPicker or DeliveryDateHelper anything, because each answer follows
 * that branch. Later it switches branch and reuses the same inflated dialog. The second test fills
 * the activity's basket step by step and builds a new order from it each time, so every step
 * builds on the lines added before. The day helper picks a date one to six days ahead, so the
 * results don't depend on the current time of day.
 */
package checkout

import android.view.LayoutInflater
import cache.BranchCache
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import com.norneno.presentation.feature.main.activity.MainActivity
import datetime.CalendarProvider
import logic.WorkDayResolver
import m1.AppModeHolder
import menu.startInSaratov
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preorder.DeliveryDateHelper
import settings.AppSettings
import stubs.host.ServerRule
import java.util.Calendar

/** The rules the checkout rests on: the pre-order times offered and accepted, the order's total with delivery. */
@RunWith(RobolectricTestRunner::class)
class CheckoutRulesTest {

    @get:Rule
    val serverRule = ServerRule()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Each test gets a fresh activity: the first element of what startInSaratov returns
        // yields, through get(), the MainActivity that the inflater, the validator and the basket
        // below all use.
        activity = startInSaratov().first.get()
    }

    /** The next of the coming six days that [weekend] (Saturday or Sunday) says, at [hour]:[minute]. */
    private fun day(weekend: Boolean, hour: Int, minute: Int = 0): Calendar = (1..6).map { CalendarProvider.now().apply { add(Calendar.DAY_OF_MONTH, it) } }
        .first { (it[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || it[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) == weekend }
        .apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0) }

    @Test
    fun preorderTimesLieInTheWorkPeriodsAfterThePreparationTimeAndWithinTheLimits() {
        // pickup at Заводской: weekdays 10:00 - 15:00 and 16:00 - 22:00, weekends 11:00 - 22:00; 40 minutes to prepare
        AppModeHolder.setCurrentBranch(AppModeHolder.currentCity!!.pickupAddresses!!.first { it.id == 12 })
        // day(false, 12) is the first weekday in the coming six days, so the weekday schedule with
        // its afternoon break applies. day(true, 12) is the first Saturday or Sunday, which has
        // one unbroken period.
        assertEquals(listOf("10:00 - 15:00", "16:00 - 22:00"), WorkDayResolver.resolve(day(false, 12)).periods.map { it.toString() })
        assertEquals(listOf("11:00 - 22:00"), WorkDayResolver.resolve(day(true, 12)).periods.map { it.toString() })

        val dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_delivery_date, null)
        val wheel = dialog.findViewById<TimeWheelPicker>(R.id.delivery_date_time)
        // The maximum is a weekday at 23:59 plus 604,800,000 ms (7 × 24 × 3,600,000), so it lies a
        // week past the day given next and cuts none of that day's times.
        wheel.setMaxMillis(day(false, 23, 59).timeInMillis + 7 * 24 * 3_600_000L, false)
        // At midnight of a weekday the wheel lists the whole day. Its first value is the 10:00
        // opening itself, then steps of 5 minutes, with 22:00 last. isDateValid, by contrast,
        // rejects 10:30 below.
        wheel.setWorkDay(day(false, 0))
        assertEquals(listOf("10:00", "10:05"), wheel.displayedValues.take(2))
        assertEquals("22:00", wheel.displayedValues.last())

        val helper = DeliveryDateHelper()
        // 12:00 lies inside the morning period. 16:45 is 45 minutes after the 16:00 reopening and
        // 11:45 is 45 minutes after the weekend opening, both past the 40 minutes needed to
        // prepare.
        assertTrue(helper.isDateValid(day(false, 12), activity))
        assertTrue(helper.isDateValid(day(false, 16, 45), activity))
        assertTrue(helper.isDateValid(day(true, 11, 45), activity))
        // before the preparation time after opening, in the break, after closing
        assertFalse(helper.isDateValid(day(false, 10, 30), activity))
        // 15:30 falls in the weekday break between 15:00 and 16:00.
        assertFalse(helper.isDateValid(day(false, 15, 30), activity))
        // On a weekend, 11:30 is only 30 minutes after the 11:00 opening, short of the 40 minutes
        // of preparation.
        assertFalse(helper.isDateValid(day(true, 11, 30), activity))
        // 22:30 is after the 22:00 closing.
        assertFalse(helper.isDateValid(day(false, 22, 30), activity))
        // sooner than the 30 minutes of the limits, later than its 7 days
        assertFalse(helper.isDateValid(CalendarProvider.now().apply { add(Calendar.MINUTE, 20) }, activity))
        // day() lands 1 to 6 days ahead, so adding 7 days gives 8 to 13 days ahead, always beyond
        // the 7-day limit.
        assertFalse(helper.isDateValid(day(false, 12).apply { add(Calendar.DAY_OF_MONTH, 7) }, activity))
        // A missing date is rejected, not treated as an error.
        assertFalse(helper.isDateValid(null, activity))

        // Энгельс's point rests on Sundays: that day's wheel is empty
        AppModeHolder.setCurrentBranch(AppModeHolder.savedCountry()!!.cityList!!.first { it.id == 2 }.pickupAddresses!!.single())
        // Any seven consecutive days contain exactly one Sunday, so first always finds it.
        wheel.setWorkDay((1..7).map { CalendarProvider.now().apply { add(Calendar.DAY_OF_MONTH, it) } }.first { it[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY })
        // A day without work periods leaves the wheel with a single blank entry, not with no
        // entries.
        assertEquals(listOf(""), wheel.displayedValues.toList())
        // the days from the end of a leap year into the next
        val days = dialog.findViewById<DateWheelPicker>(R.id.delivery_date_day)
        // Calendar.set(year, month, day) changes only the date and keeps the current time of day.
        // Both ends share that time, so the range is Dec 30, Dec 31, Jan 1 and Jan 2, four days.
        days.setMinDateMillis(CalendarProvider.now().apply { set(2024, Calendar.DECEMBER, 30) }.timeInMillis, false)
        days.setMaxDateMillis(CalendarProvider.now().apply { set(2025, Calendar.JANUARY, 2) }.timeInMillis)
        assertEquals(4, days.displayedValues.size)
    }

    @Test
    fun theOrderCarriesTheBasketsLinesAndItsDeliveryUntilTheFreeDeliverySum() {
        val basket = activity.basket
        val items = BranchCache.getBranchData()!!.getItems()!!
        val philadelphia = items.first { it.name == "Филадельфия" }
        // The line is added for the dish's first parameter, two at a time.
        basket.add(philadelphia, philadelphia.parameters!![0], 2)
        val cash = AppSettings.getRegionalSettings()!!.payments!!.first { it.id == "cash" }

        // The last argument is the bonus amount taken off the total. It is zero here.
        val order = OrderManager(basket).buildOrder(emptyMap(), cash, null, 0.0)
        // Order lines carry the parameter's id, not the dish's id, together with the count.
        assertEquals(listOf(philadelphia.parameters!![0].parameterId to 2), order.items.map { it.id to it.count })
        assertEquals(150.0, order.delivery, 0.0)
        // 1130 minus 150 of delivery leaves 980 for two rolls, so one roll costs 490.
        assertEquals(1130.0, order.total, 0.0)
        assertEquals("cash", order.payment)

        // 1 470 ₽ of 1 500 ₽: delivery still paid; a fourth roll makes it free, and bonuses come off the total
        basket.add(philadelphia, philadelphia.parameters!![0], 1)
        // Three rolls come to 1470, below 1500, so the total is 1470 + 150 = 1620.
        assertEquals(1620.0, OrderManager(basket).buildOrder(emptyMap(), cash, null, 0.0).total, 0.0)
        basket.add(philadelphia, philadelphia.parameters!![0], 1)
        val free = OrderManager(basket).buildOrder(emptyMap(), cash, null, 100.0)
        assertEquals(0.0, free.delivery, 0.0)
        // Four rolls come to 1960, at least 1500, so delivery is 0. The total is 1960 minus the
        // 100 of bonuses, which gives 1860.
        assertEquals(1860.0, free.total, 0.0)
    }
}
