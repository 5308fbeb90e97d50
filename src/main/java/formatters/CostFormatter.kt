package formatters

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.norneno.data.dto.cart.CartItem
import com.norneno.presentation.base.view.costView.CostDisplay
import com.norneno.presentation.base.view.costView.CostTextView
import i2.formatCostNumber
import i2.normalizeCost
import java.util.WeakHashMap

/**
 * Стоимость в виде, показывающем цены.
 */
object CostFormatter {

    /**
     * Число без знака валюты (пищевая ценность: ккал, граммы); [CostTextView.costTag] - само число.
     */
    fun setCost(view: CostTextView, cost: Double) {
        // costTag is set before the text, because animateCost starts from it.
        view.costTag = cost
        view.text = cost.normalizeCost().formatCostNumber()
    }

    /**
     * Стоимость со знаком валюты (или по шаблону вида).
     */
    fun setCost(view: CostTextView, cost: Float) {
        // The Float is widened to Double before showing, so it may show binary noise such as 0.1f
        // becoming 0.10000000149.
        view.setCost(cost.toDouble())
    }

    fun setDoubleCost(view: CostTextView, cost: Double) {
        view.setCostRound(cost)
    }

    fun setFormattedCost(view: CostTextView, cost: Float, format: (Double) -> String) {
        view.costTag = cost.toDouble()
        view.text = format(cost.toDouble())
    }

    /**
     * Положительная стоимость показывается, иначе выполняется fallback.
     */
    fun setCostWithFallback(view: CostDisplay, cost: Double, fallback: () -> Unit = {}) {
        // Zero and negative costs go to fallback, which does nothing by default.
        if (cost > 0) view.setCost(cost) else fallback()
    }

    /**
     * Плавная смена стоимости: от показанной сейчас ([CostTextView.costTag]) до [price];
     * кончается отформатированной стоимостью. Без показанной стоимости - сразу [price].
     */
    fun animateCost(view: CostTextView, price: Double): Animator? {
        // At most one running animator per view. Android's cancel() also calls onAnimationEnd,
        // which writes that animation's target before this one starts.
        animators.remove(view)?.cancel()
        // costTag counts as a shown value only when it is a Number; anything else means nothing is
        // shown.
        val from = (view.costTag as? Number)?.toDouble()
        // Nothing to animate: the final value is written at once and null is returned.
        if (from == null || from == price) {
            view.setCostRound(price)
            return null
        }
        // Frames are animated in Float, so intermediate values may lose precision; the end
        // listener writes the exact Double.
        return ValueAnimator.ofFloat(from.toFloat(), price.toFloat()).apply {
            duration = COST_ANIMATION_MS
            addUpdateListener { view.setCostRound((it.animatedValue as Float).toDouble()) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Two-argument remove drops the entry only if it is still this animation, so a
                    // newer animator registered for the view stays.
                    animators.remove(view, animation)
                    view.setCostRound(price)
                }
            })
            // The animator is registered before start(), so a call made from a listener finds and
            // cancels it.
            animators[view] = this
            start()
        }
    }

    /**
     * Плавная смена стоимости позиции корзины: от показанной до [cost] (цена штуки [price], количество - позиции).
     */
    fun animateCost(view: CostTextView, price: Double, cost: Double, item: CartItem): ValueAnimator =
        ValueAnimator.ofFloat(view.currentCartFullCost.toFloat(), cost.toFloat()).apply {
            duration = COST_ANIMATION_MS
            // item.count is read on every frame, so a count change shows at once.
            addUpdateListener { view.setCurrentCart(price, item.count, (it.animatedValue as Float).toDouble()) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.setCurrentCart(price, item.count, cost)
                }
            })
            // Not stored in animators, so a later call does not cancel this animation for the same
            // view.
            start()
        }

    /**
     * Keys are held weakly, by view identity.
     */
    private val animators = WeakHashMap<CostTextView, Animator>()

    private const val COST_ANIMATION_MS = 300L
}
