/*
 * A TextView that renders prices: each setter first records the raw cost in the view tag through
 * the CostDisplay super call, then formats it for display. Formatting tries the optional
 * stringPattern with String.format. When no pattern is set (the !! throws inside the try) or
 * formatting fails, it falls back to the i2 cost formatters. setCurrentCart stores cart figures
 * and shows the full cost. setFullCost spells out count, unit price and modifier price before the
 * total.
 */
package com.norneno.presentation.base.view.costView

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes

import com.norneno.data.dto.history.CartOrderItem
import com.norneno.presentation.base.view.base.BaseTextView

import i2.formatCost
import i2.formatCostNumber
import i2.formatCostStripped
import i2.formatIntCost
import i2.normalizeCost
import i2.roundCost

/**
 * Base [TextView] for showing prices.
 * Prices are formatted with the pattern from [setStringPattern] when it is set.
 */
class CostTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : BaseTextView(context, attrs, defStyleAttr), CostDisplay {

    /**
     * Null until setStringPattern is called; while null, every formatter takes its fallback
     * branch.
     */
    private var stringPattern: String? = null

    /**
     * Cost of the current cart item
     */
    var currentCartItemCost: Double = 0.0

    /**
     * Current position count in cart
     */
    var currentCartItemCount: Int = 0

    /**
     * Total cost of the current cart
     */
    var currentCartFullCost: Double = 0.0

    /**
     * Read only by the formatCostPattern fallback, so it affects setCostRound with a non-null
     * round and setFullCost when no pattern applies.
     */
    var stripTrailingZeros : Boolean = true

    fun setStringPattern(pattern: String) {
        stringPattern = pattern
    }

    override fun setCost(cost: Double) {
        // The tag receives the cost before normalizeCost, while the text shows the normalized
        // value.
        super<CostDisplay>.setCost(cost)
        text = formatDoubleCost(cost.normalizeCost())
    }

    override fun setCost(cost: Int) {
        super<CostDisplay>.setCost(cost)
        text = formatItemCostPattern(cost)
    }

    /**
     * Backed by View.tag, so anything else that writes tag on this view replaces the stored cost.
     */
    override var costTag: Any?
        get() = tag
        set(value) {
            tag = value
        }

    /**
     * Set [currentCartItemCost]
     * [currentCartItemCount]
     * [currentCartFullCost]
     * and call [setText].
     */
    fun setCurrentCart(cost: Double, count: Int, fullCost: Double) {
        // Only the full cost is displayed; item cost and count are kept for callers to read.
        this.currentCartItemCost = cost.normalizeCost()
        this.currentCartItemCount = count
        this.currentCartFullCost = fullCost.normalizeCost()
        text = currentCartFullCost.formatCost()
    }

    /**
     * Formats [cost] with the pattern; without a usable pattern shows cost multiplied by [count]
     */
    private fun formatItemCostPattern(cost: Int, count: Int = 0): String {
        // The cost goes in as a String, so the pattern needs a %s placeholder; a %d placeholder
        // throws and the code falls back to formatIntCost. With the default count 0, the fallback
        // shows the plain cost.
        return try {
            java.lang.String.format(stringPattern!!, cost.toString())
        } catch (ex: Exception) {
            (if(count != 0) cost*count else cost).formatIntCost()
        }
    }
    private fun formatCostPattern(cost: Double): String {
        return try {
            java.lang.String.format(stringPattern!!, cost.formatCostNumber())
        } catch (ex: Exception) {
            cost.formatCostStripped(stripTrailingZeros = stripTrailingZeros)
        }
    }
    private fun formatDoubleCost(cost: Double): String {
        return try {
            java.lang.String.format(stringPattern!!, cost)
        } catch (ex: Exception) {
            cost.formatCost()
        }
    }

    /**
     * Unlike setCost, a null round formats the raw cost without normalizeCost.
     */
    override fun setCostRound(cost: Double, round: Int?) {
        super<CostDisplay>.setCostRound(cost, round)
        text = if(round == null) formatDoubleCost(cost)
        else {
            val roundedCost = cost.roundCost(round)
            formatCostPattern(roundedCost)
        }
    }

    /**
     * Shows the cost of the given [orderItem] with the calculation explained
     * Example: 5 * 20 USD + 10 USD = 110 USD
     */
    fun setFullCost(orderItem: CartOrderItem) {
        var sCost = formatCostPattern(orderItem.getFullPrice())
        // Null settings count as false, so the unit price and the modifier price are shown
        // separately.
        val modsMultiplier = orderItem.settings?.modifiersMultiplier ?: false
        if(modsMultiplier){
            // A count of 1 shows only the total. For count 5, cost 20 and modifiers 10, this gives
            // "5 * 30 = total".
            if(orderItem.count != 1){
                sCost = "${orderItem.count} * ${(orderItem.cost + orderItem.getModifiersPrice()).formatCostNumber()} = $sCost"
            }
        } else {
            // Same inputs here give "5 * 20 + 10 = total".
            if(orderItem.count != 1){
                sCost = "${orderItem.count} * ${orderItem.cost.formatCostNumber()} + ${orderItem.getModifiersPrice().formatCostNumber()} = $sCost"
            }
        }

        text = sCost
    }
}
