/*
 * Renders one modifier as a row with a plus and minus counter and an optional calorie button, and
 * forwards user actions to the listener inherited from BaseModifierView. bindExtras sets the
 * counter from the modifier and its category, and setupViews wires the click handlers. Adding
 * calls onModifierAdded with the whole category, removing calls onModifierUpdated, and the calorie
 * button calls onModifierSelected.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import b2.ModifierLimits
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.base.BaseImageView
import extensions.bindView
import i2.dpToPx
import i2.getIconColor
import i2.getThemeColor
import i2.setRippleBackground

class ModifierItemView @JvmOverloads constructor(context: Context,
		attrs: AttributeSet? = null,
		@AttrRes defStyleAttr: Int = 0) : BaseModifierView(context, attrs, defStyleAttr) {

	private val counterView by bindView<CounterView>(R.id.modifier_item_add)
	private val modifiersKcalView by bindView<BaseImageView>(R.id.modifiers_kcal_view)

	private val backgroundColor = context.getThemeColor(R.attr.colorBackground)

	override fun bindExtras() {
		// Plus stays enabled only while the category's selected count is below its limit. With a
		// limit of 2 and 2 selected, canAdd is false.
		val maxSelectedCount = ModifierLimits.limit(categoryModifiers)
		val selectedCount = ModifierLimits.selectedCount(categoryModifiers)
		val canAdd = selectedCount < maxSelectedCount
		counterView.setPlusEnabled(canAdd)
		// Minus is enabled only while this modifier has at least one unit.
		counterView.setMinusEnabled(modifier.count > 0)

		counterView.count = modifier.count
		// The calorie button appears only when ifMacros is true for the modifier.
		modifiersKcalView.visibility = if (modifier.ifMacros()) View.VISIBLE else View.GONE
	}

	override fun setupViews() {
		setOnClickListener { view -> onItemClick(this, view) }
		counterView.listener = object : CounterView.CounterListener {
			override fun onPlus() {
				selectModifier()
			}

			override fun onMinus() {
				decrementModifier()
			}
		}
		val radius = context.dpToPx(360)
		val cornerRadius = context.dpToPx(8)
		modifiersKcalView.setRippleBackground(radius, cornerRadius, color = context.getIconColor())
		modifiersKcalView.setImageResource(R.drawable.ic_kcal)
		modifiersKcalView.setColorFilter(Color.WHITE)
		modifiersKcalView.setOnClickListener { view -> onKcalClick(this, view) }
	}

    private fun decrementModifier() {
        // A null notifyListener is passed on as an empty lambda, so the listener receives a
        // non-null callback.
        listener?.onModifierUpdated(modifier, notifyListener ?: {})
    }

    private fun selectModifier() {
        listener?.onModifierAdded(categoryModifiers, modifier, notifyListener ?: {})
    }

    private fun onKcalClick() {
        listener?.onModifierSelected(modifier)
    }

	companion object {

		private fun onItemClick(self: ModifierItemView, view: View) {
			// A row click toggles between zero and one unit: at 0 it adds, at 1 it removes, and at
			// higher counts it does nothing, leaving those changes to the counter.
			if (self.counterView.count == 0) {
				self.selectModifier()
			} else if (self.counterView.count == 1) {
				self.decrementModifier()
			}
		}

		private fun onKcalClick(self: ModifierItemView, view: View) {
			self.onKcalClick()
		}
	}
}
