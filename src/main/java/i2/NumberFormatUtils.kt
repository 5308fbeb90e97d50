package i2

import m1.AppModeHolder

/**
 * In roundPrice, 12.0 becomes Long 12. At precision 2, 12.345 becomes 12.35 with HALF_UP. Without
 * branch precision, 2 places are used.
 */
object NumberFormatUtils {

    /**
     * Стоимость, округлённая до round знаков; stripTrailingZeros убирает нули в конце.
     */
    fun formatCostRound(cost: Double, round: Int, stripTrailingZeros: Boolean): String =
        cost.roundCost(round).formatCostStripped(stripTrailingZeros)

    fun formatCost(cost: Int): String = cost.formatIntCost()

    fun formatCost(cost: Double): String = cost.formatCost()

    /**
     * Число без знака валюты (бонусы).
     */
    fun formatNumber(value: Double): String = value.formatCostNumber()

    /**
     * Цена, округлённая по настройкам филиала; целая - без дробной части.
     */
    fun roundPrice(price: Double): Number = price.roundCost(AppModeHolder.getCostRound() ?: 2).let { if (it % 1.0 == 0.0) it.toLong() else it }
}
