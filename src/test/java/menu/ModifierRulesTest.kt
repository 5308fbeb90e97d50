/*
 * Builds ModifiersDialog directly on a MainActivity, without opening the menu. It drives
 * onModifierAdded and onModifierUpdated to check how each SelectType limits the counts in a group.
 * One test shows the dialog and presses its basket button to check that a group with a minimum of
 * one keeps the dish out of the basket. Another adds dishes straight to a Basket to see how lines
 * merge and shrink. Each group has the same two options, and soup wraps a group in a dish with a
 * single parameter, 501.
 */
package menu

import android.view.View
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import q1.Basket
import stubs.host.UiDriver
import stubs.host.ServerRule

/** How the options dialog counts a group's choices, and the basket lines that dishes make. */
@RunWith(RobolectricTestRunner::class)
class ModifierRulesTest {

    @get:Rule
    val serverRule = ServerRule()
    /**
     * setUp replaces it with a new activity before each test.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun group(type: SelectType, minimum: Int, maximum: Int) =
        CategoryModifiers(7, "Соус", listOf(Modifier(71, "Сырный", 40.0), Modifier(72, "Чесночный", 30.0)), type, minimum, maximum)

    private fun soup(group: CategoryModifiers) = Food(id = 50, name = "Суп", parameters = mutableListOf(FoodParameter().apply {
        parameterId = 501
        cost = 300.0
        categoryModifiers = listOf(group)
    }))

    @Test
    fun eachGroupTypeKeepsItsOwnLimits() {
        // The dialog's own dish is only a host; each check below passes its own group to
        // onModifierAdded.
        val dialog = ModifiersDialog(activity, soup(group(SelectType.ALL_ONE, 0, 0)), Basket()) {}
        fun counts(group: CategoryModifiers) = group.modifiers!!.map { it.count }

        val oneOf = group(SelectType.ONE_ONE, 0, 1)
        dialog.onModifierAdded(oneOf, oneOf.modifiers!![0]) {}
        // In ONE_ONE the second choice moves the single pick to the other option, giving 0, 1.
        dialog.onModifierAdded(oneOf, oneOf.modifiers!![1]) {}
        assertEquals(listOf(0, 1), counts(oneOf))

        val onePerOption = group(SelectType.ALL_ONE, 0, 0)
        dialog.onModifierAdded(onePerOption, onePerOption.modifiers!![0]) {}
        // In ALL_ONE, adding the same option twice leaves it at one.
        dialog.onModifierAdded(onePerOption, onePerOption.modifiers!![0]) {}
        assertEquals(listOf(1, 0), counts(onePerOption))

        val upToThree = group(SelectType.ALL_UNLIMITED, 0, 3)
        repeat(2) { dialog.onModifierAdded(upToThree, upToThree.modifiers!![0]) {} }
        // With a maximum of 3, the four additions stop at the group total: the first option gets
        // 2, and the second gets 1 before the limit is reached.
        repeat(2) { dialog.onModifierAdded(upToThree, upToThree.modifiers!![1]) {} }
        assertEquals(listOf(2, 1), counts(upToThree))
        // Three removals bring the second option from 1 to 0 and not below.
        repeat(3) { dialog.onModifierUpdated(upToThree.modifiers!![1]) {} }
        assertEquals(listOf(2, 0), counts(upToThree))
    }

    @Test
    fun aRequiredGroupKeepsTheDishOutOfTheBasketUntilChosen() {
        val basket = Basket()
        val ui = UiDriver { activity }
        ModifiersDialog(activity, soup(group(SelectType.ONE_ONE, 1, 1)), basket) {}.show()
        ui.idle()
        // The last BottomDialog fragment is the one just shown; its basket button adds the dish.
        val add = activity.supportFragmentManager.fragments.filterIsInstance<BottomDialog>().last()
            .requireView().findViewById<View>(R.id.custom_menu_basket_button)

        // The required group has no choice yet, so the basket stays empty and a prompt names the
        // group.
        add.performClick()
        ui.idle()
        assertTrue(basket.isEmpty())
        assertNotNull(ui.findText("Choose: Соус"))

        ui.tap("OK")
        ui.tap("Чесночный")
        add.performClick()
        assertEquals(listOf(0, 1), basket.getProducts().single().chosenParameter.categoryModifiers!![0].modifiers!!.map { it.count })
    }

    @Test
    fun theSameDishAndOptionsMakeOneLineAndRemovingEmptiesTheLastLine() {
        val basket = Basket()
        val plain = soup(group(SelectType.ALL_ONE, 0, 0))
        // The same dish and parameter added twice make one line with a count of 2.
        basket.add(plain, plain.chosenParameter)
        basket.add(plain, plain.chosenParameter)
        // Setting Сырный to one makes this dish's options differ from plain's, so it forms a
        // second line: counts 2 and 1.
        val withCheese = plain.clone().apply { chosenParameter.categoryModifiers!![0].modifiers!![0].setItemCount(1) }
        basket.add(withCheese, withCheese.chosenParameter)
        assertEquals(listOf(2, 1), basket.getProducts().map { it.count })

        // remove by parameter id takes the last line first. Its single unit is removed along with
        // the line, then the next call lowers the remaining line from 2 to 1.
        basket.remove(501)
        assertEquals(listOf(2), basket.getProducts().map { it.count })
        basket.remove(501)
        assertEquals(listOf(1), basket.getProducts().map { it.count })
    }
}
