/*
 * A basket button that wraps an inflated PrimaryButtonView and shows a text prefix followed by a
 * formatted cost. updateAddState or bindBasket must run first to set that prefix. After that, the
 * CostDisplay cost overrides append the formatted price to it. bindBasket also decides whether the
 * view is shown, visibility changes are reported through visibleListener, and clicks and the cost
 * tag are handed to the inner button.
 */
package com.norneno.presentation.feature.menu.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.costView.CostDisplay
import logic.BasketCalculator as PriceCalculator
import q1.Basket
import formatters.CostFormatter
import settings.AppSettings
import i2.NumberFormatUtils
import i2.ResourceUtils
import i2.ViewUtils

class BasketButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CostDisplay {

    private val button: PrimaryButtonView by ViewUtils.bindView(this, R.id.custom_menu_basket_button)
    private var prefixText: String? = null
    /**
     * Receives true only for VISIBLE and false for INVISIBLE or GONE; bindBasket also calls it
     * directly with its own visibility decision.
     */
    var visibleListener: ((Boolean) -> Unit)? = null

    init {
        inflate(context, R.layout.custom_basket_menu_button, this)
    }

    // Shows the formatted cost after the prefix; nothing is shown until a prefix is set
    @SuppressLint("SetTextI18n")
    private fun setText(value: String) {
        prefixText?.let { prefixText -> button.text = prefixText + value }
    }

    override fun setCostRound(cost: Double, round: Int?) {
        super.setCostRound(cost, round)
        // A null round leaves the button text untouched, so only the superclass call takes effect.
        round?.let { setText(NumberFormatUtils.formatCostRound(cost, it, false)) }
    }

    fun updateAddState(cost: Double) {
        val prefix = ResourceUtils.getString(R.string.modifier_add_item) + " "
        this.prefixText = prefix

        CostFormatter.setCostWithFallback(this, cost) {
            if (cost <= 0) {
                button.text = ResourceUtils.getString(R.string.modifier_add_basket_item)
            }
        }

        // This runs after the formatter, so for a zero or negative cost the add-to-basket label
        // replaces any price text written in between.
        if (cost <= 0) {
            setButtonText(ResourceUtils.getString(R.string.modifier_add_basket_item))
        }
    }

    fun setButtonText(buttonText: String) {
        button.text = buttonText
    }

    fun bindBasket(basket: Basket) {
        // The button shows only for a non-empty basket while the app is available; a two-product
        // basket outside working hours stays hidden.
        val isNotWorkingTime = !AppSettings.isAvailable
        ViewUtils.setVisible(this, !basket.isEmpty() && !isNotWorkingTime)

        visibleListener?.invoke(!basket.isEmpty() && !isNotWorkingTime)

        val productCount = basket.productCount()
        val productCountText = ResourceUtils.getFormattedString(R.string.plurals_product_count_few, productCount, productCount)
        // The prefix is the in-basket text with the product count filled in, plus a trailing space
        // so the cost appended by setText does not touch it.
        this.prefixText = String.format(context.resources.getString(R.string.menu_in_basket), productCountText) + " "
        // The total is computed without delivery or discount.
        val totalCost = PriceCalculator.calculate(basket, basket.getProducts(), includeDelivery = false, includeDiscount = false)

        CostFormatter.setCostWithFallback(this, totalCost)
    }

    /**
     * The tag is stored on the inner button, not on this layout.
     */
    override var costTag: Any?
        get() = button.tag
        set(tag) {
            button.tag = tag
        }

    override fun setCost(cost: Int) {
        super.setCost(cost)
        setText(NumberFormatUtils.formatCost(cost))
    }

    /**
     * The listener goes to the inner button, and this layout itself keeps none.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        button.setOnClickListener(listener)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visibleListener?.invoke(visibility == View.VISIBLE)
    }

    override fun setCost(cost: Double) {
        super.setCost(cost)
        setText(NumberFormatUtils.formatCost(cost))
    }
}
