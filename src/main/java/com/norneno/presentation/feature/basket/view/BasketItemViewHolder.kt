/*
 * Displays one cart line in a RecyclerView. It shows the picture, name, parameter description,
 * special offers, counter or free label, cost, modifiers and restriction notes. bind stores the
 * CartItem and listener, then runs the update helpers, which all read the stored item. The counter
 * callbacks are wired once in init and read that same field, so bind must run before any click.
 * After forwarding a counter click to the listener, the holder re-reads the stored item, so the
 * shown count and cost reflect whatever state that object holds after the listener returns.
 */
package com.norneno.presentation.feature.basket.view

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.cart.CartItem
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView
import formatters.CostFormatter
import drawables.DrawableFactory
import extensions.bindView
import i2.getString
import extensions.hide
import utils.setTextStyle
import i2.setVisible
import extensions.show
import offers.SpecialOfferFormatter
import progress.ProgressViewContract
import settings.AppSettings

class BasketItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageViewLazy = itemView.bindView<WebImageView>(R.id.basket_item_image)
    private val nameViewLazy = itemView.bindView<TextView>(R.id.basket_item_name)
    private val weightViewLazy = itemView.bindView<TextView>(R.id.basket_item_weight)
    private val modifierTitleViewLazy = itemView.bindView<TextView>(R.id.basket_item_modifier_title)
    private val modifierNameViewLazy = itemView.bindView<TextView>(R.id.history_details_modifier_name)
    private val countViewLazy = itemView.bindView<CounterView>(R.id.basket_item_count)
    private val deleteViewLazy = itemView.bindView<View>(R.id.basket_item_delete)
    private val costViewLazy = itemView.bindView<CostTextView>(R.id.basket_item_cost)
    private val costContainerLazy = itemView.bindView<View>(R.id.basket_item_cost_container)
    private val freeViewLazy = itemView.bindView<TextView>(R.id.basket_item_free)
    private val notesContainerLazy = itemView.bindView<ViewGroup>(R.id.basket_item_notes)
    private val salesViewLazy = itemView.bindView<TextView>(R.id.history_details_sales)

    private val imageView by imageViewLazy
    private val nameView by nameViewLazy
    private val weightView by weightViewLazy
    private val modifierTitleView by modifierTitleViewLazy
    private val modifierNameView by modifierNameViewLazy
    private val countView by countViewLazy
    private val deleteView by deleteViewLazy
    private val freeView by freeViewLazy
    private val costView by costViewLazy
    private val costContainer by costContainerLazy
    private val notesContainer by notesContainerLazy
    private val salesView by salesViewLazy

    /**
     * lateinit: any read before the first bind, for example a counter click, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cartItem: CartItem
    /**
     * Holds the running cost animation so it can be cancelled before a new animation starts or a
     * static cost is set.
     */
    private var animator: ValueAnimator? = null
    private val context: Context = itemView.context

    /**
     * Set only through bind. Until then the safe calls below skip the listener.
     */
    var listener: BasketItemListener? = null
        private set

    /**
     * Listeners are attached once per holder rather than per bind, so they must go through the
     * cartItem field and never capture a bound value.
     */
    init {
        countView.listener = object : CounterView.CounterListener {
            override fun onPlus() {
                listener?.onIncrement(cartItem)
                updateCostAndControls(true)
                updateCount()
            }

            override fun onMinus() {
                listener?.onDecrement(cartItem)
                updateCostAndControls(true)
                updateCount()
            }
        }
        deleteView.setOnClickListener { onDeleteClick(it) }

        imageView.background = DrawableFactory.createRoundedBackground(context)
    }

    fun bind(cartItem: CartItem, listener: BasketItemListener) {
        // The cost change is animated only when the same parameter is bound again
        val isSameId =
            ::cartItem.isInitialized && this.cartItem.parameterId == cartItem.parameterId
        this.cartItem = cartItem
        this.listener = listener

        imageView.loadImage(cartItem.image, false, isCircle = true)
        nameView.text = cartItem.name
        weightView.text = cartItem.chosenParameter.getFullDescription()
        // updateSpecialOffers reads cartItem.count for its texts, so all helpers run after the
        // field is replaced above.
        updateSpecialOffers()
        updateCount()
        updateCostAndControls(isSameId)
        updateModifiers()
        updateBonusNotes()
    }

    private fun onDeleteClick(view: View) {
        listener?.onDelete(cartItem)
    }

    /**
     * Adds a 1-px-wide view whose height is padding_little, separating the notes from the content
     * above.
     */
    private fun addSpacer(viewGroup: ViewGroup) {
        val spacer = View(context)
        spacer.layoutParams =
            ViewGroup.LayoutParams(1, context.resources.getDimensionPixelSize(R.dimen.padding_little))
        viewGroup.addView(spacer)
    }

    private fun createTextRow(@StringRes textId: Int): TextView {
        return createTextView(textId.getString())
    }

    private fun createTextView(title: String): TextView {
        val textView: TextView = BaseTextView(context)
        textView.setTextStyle(R.style.TextView_Regular_MainColorText_10)
        textView.text = title
        return textView
    }

    /**
     * Offers flagged showInOldPrice are left out. A null from the formatter adds nothing, and the
     * separator depends on the offer's position in the filtered list. For example, two offers
     * formatted as A and B give "A\nB".
     */
    private fun updateSpecialOffers() {
        val specialOffers = cartItem.chosenParameter.specialOffers.filter { !it.showInOldPrice }
        if (specialOffers.isEmpty()) {
            salesView.hide()
        } else {
            salesView.show()
            val sb = StringBuilder()
            specialOffers.forEachIndexed { index, cartSpecialOffer ->
                SpecialOfferFormatter.format(cartSpecialOffer, cartItem.count)?.let { specialOfferText ->
                    sb.append(specialOfferText)
                    if (index < specialOffers.lastIndex) {
                        sb.append('\n')
                    }
                }
            }
            salesView.text = sb
        }
    }

    /**
     * Free items show the free label and the delete button. Paid items show the counter and the
     * cost.
     */
    private fun updateCostAndControls(isAnimation: Boolean) {
        countView.setVisible(!cartItem.isFreeItem)
        deleteView.setVisible(cartItem.isFreeItem)
        if (cartItem.isFreeItem) {
            // free
            val freeText: String =
                if (cartItem.count > 1)
                    R.string.general_present_pieces.getString().format(cartItem.count.toString())
                else
                    R.string.present.getString()
            freeView.text = freeText
            freeView.show()
            costContainer.hide()
        } else {
            // not free
            freeView.hide()
            costContainer.show()

            // Stops a previous animation so it cannot overwrite the value set below.
            animator?.cancel()

            val modifiersMultiplier = cartItem.cartSettings.modifiersMultiplier
            // price is the calculated price from the chosen parameter. cost is the full price for
            // the current count, with the cart's modifiers multiplier applied.
            val price =
                cartItem.chosenParameter.getCalculatedPrice()
            val cost =
                cartItem.chosenParameter.getCalculatedPriceFull(
                    cartItem.count,
                    modifiersMultiplier = modifiersMultiplier
                )
            if (isAnimation) {
                // The returned animator is kept so the next update can cancel it.
                animator = CostFormatter.animateCost(costView, price, cost, cartItem)
            } else {
                costView.setCurrentCart(price, cartItem.count, cost)
            }
        }
    }

    private fun updateCount() {
        countView.count = cartItem.count
    }

    /**
     * Modifiers from all categories are flattened into one list, with a null list counted as
     * empty, and only entries with a positive count are kept. A null categoryModifiers and an
     * empty result both hide the two modifier views.
     */
    private fun updateModifiers() {
        val modifiers = cartItem.chosenParameter.categoryModifiers
            ?.flatMap { it.modifiers ?: emptyList() }
            ?.filter { it.count > 0 }
        if (modifiers.isNullOrEmpty()) {
            modifierTitleView.hide()
            modifierNameView.hide()
        } else {
            modifierTitleView.show()
            modifierNameView.show()
            val sb = StringBuilder()
            modifiers.forEachIndexed { index, modifier ->
                sb.append(modifier.modifierDescription(index + 1))
                if (index < modifiers.lastIndex) {
                    sb.appendLine()
                }
            }
            modifierNameView.text = sb
        }
    }

    private fun updateBonusNotes() {
        val cartSettings = cartItem.cartSettings
        // Cleared on every bind because rows are appended and the holder is reused. Free items
        // return here with an empty container.
        notesContainer.removeAllViews()
        if (cartItem.isFreeItem) {
            return
        }
        // Notes are drawn when any of the three cart settings is false. They are also drawn when
        // bonus accrual or withdrawal is explicitly false while bonuses are enabled. Null bonuses
        // never add a note.
        val needDraw = if (!cartSettings.minimumSum || !cartSettings.discount || !cartSettings.freeDelivery) {
            true
        } else if (cartItem.bonuses?.accrual == false && AppSettings.isBonusesEnabled()) {
            true
        } else if (cartItem.bonuses?.withdraw == false && AppSettings.isBonusesEnabled()) {
            true
        } else {
            false
        }
        if (!needDraw) {
            return
        }
        // Example: minimumSum false, discount and freeDelivery true, bonuses null. The result is a
        // spacer, the header row and the minimum sum row.
        addSpacer(notesContainer)
        notesContainer.addView(createTextRow(R.string.basket_item_node))
        if (!cartSettings.minimumSum) {
            notesContainer.addView(createTextRow(R.string.basket_item_minimum_sum))
        }
        if (!cartSettings.discount) {
            notesContainer.addView(createTextRow(R.string.basket_item_discount))
        }
        if (!cartSettings.freeDelivery) {
            notesContainer.addView(createTextRow(R.string.basket_item_free_delivery))
        }
        if (cartItem.bonuses?.accrual == false && AppSettings.isBonusesEnabled()) {
            notesContainer.addView(createTextRow(R.string.basket_item_no_bonus_accrual))
        }
        if (cartItem.bonuses?.withdraw == false && AppSettings.isBonusesEnabled()) {
            notesContainer.addView(createTextRow(R.string.basket_item_no_bonus_withdraw))
        }
    }

    /**
     * Each item callback receives the bound CartItem. onPromoApply takes a ProgressViewContract,
     * such as PromoApplyView.
     */
    interface BasketItemListener {
        fun onIncrement(cartItem: CartItem)
        fun onDecrement(cartItem: CartItem)
        fun onDelete(cartItem: CartItem)
        fun onPromoApply(promoName: String, progress: ProgressViewContract)
    }
}
