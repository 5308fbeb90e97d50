/*
 * Shows a modifier's name and price on a shadowed rounded card and leaves the modifier-specific
 * controls to subclasses. bind stores the category, modifier and listener, fills in the name,
 * works out the price against the food's chosen parameter, and then calls the subclass's
 * bindExtras. onFinishInflate lets the subclass set up its views and strikes through the old-price
 * text. Subclasses can only read categoryModifiers and modifier once bind has run.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Modifier
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import i2.ResourceUtils
import extensions.bindView as lazyView
import i2.setVisible as showIf

/**
 * Base view for modifier
 */
abstract class BaseModifierView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

  /**
   * Subclasses report selection, addition or update through this interface; the add and update
   * calls pass along a notifyListener lambda for the receiver to call.
   */
  interface ModifierListener {

    fun onModifierSelected(modifier: Modifier)

    fun onModifierAdded(
      categoryModifiers: CategoryModifiers,
      modifier: Modifier,
      notifyListener: () -> Unit
    )

    fun onModifierUpdated(
      modifier: Modifier,
      notifyListener: () -> Unit
    )
  }

  /**
   * These are lateinit, so reading either one before bind throws
   * UninitializedPropertyAccessException.
   */
  protected lateinit var categoryModifiers: CategoryModifiers
  protected lateinit var modifier: Modifier
  var listener: ModifierListener? = null

  /**
   * Public slot for a callback; nothing in this class sets or calls it.
   */
  var notifyListener: (() -> Unit)? = null

  private val nameView by lazyView<TextView>(R.id.modifiers_name)
  private val costView by lazyView<CostTextView>(R.id.modifiers_cost)
  private val oldCostView by lazyView<CostTextView>(R.id.modifiers_old_cost)
  val divider by lazyView<View>(R.id.modifier_divider)

  fun bind(
    food: Food,
    categoryModifiers: CategoryModifiers,
    modifier: Modifier,
    listener: ModifierListener
  ) {
    this.listener = listener
    this.categoryModifiers = categoryModifiers
    this.modifier = modifier
    nameView.text = modifier.name
    bindPrice(food, modifier)
    // Runs last, so the subclass extras see the stored category, modifier and listener.
    bindExtras()
  }

  /**
   * Puts the free label in place of the cost and hides the old price. The cost view's own
   * visibility is left as it was, so after hidePrices it stays hidden.
   */
  fun showFreePrice() {
    costView.text = ResourceUtils.getString(R.string.general_free)
    oldCostView.showIf(false)
  }

  fun hidePrices() {
    costView.showIf(false)
    oldCostView.showIf(false)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    // Runs after super so that subclasses set up an already inflated hierarchy.
    setupViews()
    oldCostView.paintFlags = oldCostView.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
  }

  protected abstract fun setupViews()

  abstract fun bindExtras()

  protected fun getNameTextView(): TextView =
    nameView

  /**
   * For example, price 150 with old price 200 shows 150 and a struck-through 200; an old price of
   * 150 or less hides the old-price view, though its amount is still set.
   */
  private fun bindPrice(food: Food, modifier: Modifier) {
    val price = modifier.getCalculatedPrice(food.chosenParameter)
    val oldPrice = modifier.getCalculatedOldPrice()
    // A zero or negative calculated price shows the free label instead of an amount.
    if (price <= 0) {
      costView.text = ResourceUtils.getString(R.string.general_free)
    } else {
      costView.setCost(price)
    }
    oldCostView.showIf(oldPrice > price)
    oldCostView.setCost(oldPrice)
  }
}
