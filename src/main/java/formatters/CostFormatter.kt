package formatters

import com.norneno.presentation.base.view.costView.CostDisplay

/**
 * Стоимость в виде, показывающем цены.
 */
object CostFormatter {

    /**
     * Положительная стоимость показывается, иначе выполняется fallback.
     */
    fun setCostWithFallback(view: CostDisplay, cost: Double, fallback: () -> Unit = {}) {
        if (cost > 0) view.setCost(cost) else fallback()
    }
}
