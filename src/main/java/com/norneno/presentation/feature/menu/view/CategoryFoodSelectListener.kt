/*
 * When a category is picked, highlights it and scrolls the menu list to its position; a null pick
 * does nothing.
 */
package com.norneno.presentation.feature.menu.view

import com.norneno.data.dto.foods.LightCategoryFood

internal class CategoryFoodSelectListener(
        private val categories: List<LightCategoryFood>,
        private val impl: MenuViewImpl) : (LightCategoryFood?) -> Unit {

    override fun invoke(lightCategoryFood: LightCategoryFood?) {
        categories.forEach {
            if (lightCategoryFood != null && it.id == lightCategoryFood.id) {
                impl.selectCategory(categories, it.id)
                impl.foodsAdapter?.findCategoryPosition(lightCategoryFood.id)?.toInt()?.let { position ->
                    impl.menuRecycler.scrollToPosition(position)
                    impl.menuRecycler.smoothScrollToPosition(position)
                    // Set only when the adapter exists and finds a position; a category id
                    // repeated in the list repeats all three steps.
                    impl.skipScrollSync = true
                }
            }
        }
    }
}
