package formatters

import com.norneno.presentation.base.view.costView.CostDisplay
import com.norneno.presentation.base.view.costView.CostTextView
import i2.formatCostNumber
import i2.normalizeCost

/**
 * Стоимость в виде, показывающем цены.
 */
object CostFormatter {

    /**
     * Положительная стоимость показывается, иначе выполняется fallback.
     */
    /**
     * Число без знака валюты (пищевая ценность: ккал, граммы); [CostTextView.costTag] - само число.
     */
    fun setCost(view: CostTextView, cost: Double) {
        view.costTag = cost
        view.text = cost.normalizeCost().formatCostNumber()
    }

    fun setCostWithFallback(view: CostDisplay, cost: Double, fallback: () -> Unit = {}) {
        if (cost > 0) view.setCost(cost) else fallback()
    }
}
