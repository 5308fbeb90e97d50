/*
 * Builds a 500-cost dish parameter with one sauce group, Cheese at 50 and Garlic at 30, and checks
 * its prices and the group's ModifierLimits.
 */
package com.norneno.data.dto.foods

import b2.ModifierLimits
import org.junit.Assert.assertEquals
import org.junit.Test

/** The price of a dish with options, and how many options a group allows. */
class DishOptionsTest {

    private fun sauces(maximum: Int) = CategoryModifiers(
        7, "Sauce", listOf(Modifier(71, "Cheese", 50.0), Modifier(72, "Garlic", 30.0)), SelectType.ALL_ONE, 0, maximum
    )

    private fun pizza(group: CategoryModifiers) = FoodParameter().apply {
        cost = 500.0
        categoryModifiers = listOf(group)
    }

    @Test
    fun priceCountsTheChosenOptionsPerDish() {
        val parameter = pizza(sauces(2))
        parameter.categoryModifiers!![0].modifiers!![0].setItemCount(1)
        parameter.categoryModifiers!![0].modifiers!![1].setItemCount(2)

        // 500 + 1 × 50 + 2 × 30 = 610.
        assertEquals(610.0, parameter.getCalculatedPrice(), 0.001)
        assertEquals(500.0, parameter.getCalculatedPrice(withModifiers = false), 0.001)
        // With the multiplier, the modifiers are paid per dish: 610 × 2 = 1220.
        assertEquals(1220.0, parameter.getCalculatedPriceFull(2, modifiersMultiplier = true), 0.001)
        // Without it, they are paid once: 500 × 2 + 110 = 1110.
        assertEquals(1110.0, parameter.getCalculatedPriceFull(2, modifiersMultiplier = false), 0.001)
    }

    @Test
    fun aGroupAllowsUpToItsMaximumAndZeroMeansNoLimit() {
        val limited = pizza(sauces(2)).categoryModifiers!![0]
        limited.modifiers!![0].setItemCount(1)
        assertEquals(2, ModifierLimits.limit(limited))
        assertEquals(1, ModifierLimits.selectedCount(limited))
        limited.modifiers!![1].setItemCount(1)
        assertEquals(ModifierLimits.limit(limited), ModifierLimits.selectedCount(limited))

        // A maximum of 0 gives Int.MAX_VALUE, so a selected count can never reach the limit.
        assertEquals(Int.MAX_VALUE, ModifierLimits.limit(sauces(0)))
    }
}
