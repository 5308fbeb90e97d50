/*
 * Renders one modifier as a checkbox row that can be toggled on and off, with an optional calorie
 * button. bindExtras derives the checked state from the modifier's count. A row click flips that
 * state and reports it: checking calls onModifierAdded with the category, and unchecking calls
 * onModifierUpdated.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.CheckView
import com.norneno.presentation.base.view.base.BaseImageView
import i2.animateClick
import extensions.bindView
import i2.dpToPx
import i2.getIconColor
import i2.setRippleBackground

class TypeOneAllModifierItemView @JvmOverloads constructor(context: Context,
		attrs: AttributeSet? = null,
		@AttrRes defStyleAttr: Int = 0) : BaseModifierView(context, attrs, defStyleAttr) {

	private val selectedView by bindView<CheckView>(R.id.checkbox_choose_modifier)
	private val modifierKcalView by bindView<BaseImageView>(R.id.modifier_kcal_view)

	/**
	 * Keeps the row's own selected flag and the CheckView in step. onItemClick reads the row flag
	 * back as the new state.
	 */
	private fun setSelectedState(enable: Boolean) {
		this.isSelected = enable
		selectedView.setSelected(enable)
	}

    private fun onKcalClick() {
        listener?.onModifierSelected(modifier)
    }

    private fun onCheckedChanged(isChecked: Boolean) {
        // A null notifyListener is passed on as an empty lambda.
        if (isChecked) listener?.onModifierAdded(categoryModifiers, modifier, notifyListener ?: {})
        else listener?.onModifierUpdated(modifier, notifyListener ?: {})
    }

	override fun bindExtras() {
		val count = modifier.count
		// Dims the checkbox to 40% opacity while the count is 0.
		selectedView.setAlpha(if (modifier.count > 0) 1f else 0.4f)
		setSelectedState(count != 0)
		modifierKcalView.visibility = if (modifier.ifMacros()) View.VISIBLE else View.GONE
	}

	override fun setupViews() {
		setOnClickListener { view -> onItemClick(this, view) }
		val radius = context.dpToPx(360)
		val cornerRadius = context.dpToPx(8)
		modifierKcalView.setRippleBackground(radius, cornerRadius, color = context.getIconColor())
		modifierKcalView.setImageResource(R.drawable.ic_kcal)
		modifierKcalView.setColorFilter(Color.WHITE)
		modifierKcalView.setOnClickListener { view -> onKcalClick(this, view) }
	}

	companion object {

		private fun onItemClick(self: TypeOneAllModifierItemView, view: View) {
			self.selectedView.animateClick()
			self.setSelectedState(!self.isSelected)
			// view is this row, so isSelected here is the state set by the previous line.
			self.onCheckedChanged(view.isSelected)
		}

		private fun onKcalClick(self: TypeOneAllModifierItemView, view: View) {
			self.onKcalClick()
		}
	}
}
