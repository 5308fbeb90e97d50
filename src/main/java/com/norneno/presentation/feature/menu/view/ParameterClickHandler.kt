/*
 * A function object that passes each clicked food parameter to selectParameter on the item view.
 */
package com.norneno.presentation.feature.menu.view

import com.norneno.data.dto.foods.FoodParameter

internal class ParameterClickHandler(val view: FoodItemView) : (FoodParameter) -> Unit {

    override fun invoke(parameter: FoodParameter) {
        view.selectParameter(parameter)
    }
}
