/*
 * Renders one modifier as a radio-style row with an optional calorie button. The checked state is
 * the row's own isSelected. bindExtras sets it from the modifier count, and each row click flips
 * it. The new state is then reported: onModifierAdded with the category when checked, or
 * onModifierUpdated when cleared.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.CheckAimView
import com.norneno.presentation.base.view.base.BaseImageView
import i2.animateClick
import extensions.bindView
import i2.dpToPx
import i2.getIconColor
import i2.getThemeColor
import i2.setRippleBackground

class TypeOneModifierItemView @JvmOverloads constructor(context: Context,
		attrs: AttributeSet? = null,
		@AttrRes defStyleAttr: Int = 0) : BaseModifierView(context, attrs, defStyleAttr) {

	private val selectedView by bindView<CheckAimView>(R.id.radiobutton_choose_modifier)
	private val modifiersKcalView by bindView<BaseImageView>(R.id.modifiers_kcal_view)

	private val backgroundColor = context.getThemeColor(R.attr.colorBackground)

	/**
	 * Sets only the row's own selected flag; the CheckAimView gets no call here.
	 */
	private fun setSelectedState(enable: Boolean) {
		this.isSelected = enable
	}

    private fun onKcalClick() {
        listener?.onModifierSelected(modifier)
    }

    private fun onCheckedChanged(isChecked: Boolean) {
        if (isChecked) listener?.onModifierAdded(categoryModifiers, modifier, notifyListener ?: {})
        else listener?.onModifierUpdated(modifier, notifyListener ?: {})
    }

	override fun bindExtras() {
		val count = modifier.count
		// Full opacity with at least one unit and 0.4 otherwise, so a count of 2 gives 1f.
		selectedView.alpha = if (modifier.count > 0) 1f else 0.4f
		setSelectedState(count != 0)
		modifiersKcalView.visibility = if (modifier.ifMacros()) View.VISIBLE else View.GONE
	}

	override fun setupViews() {
		setOnClickListener { view -> onItemClick(this, view) }
		val radius = context.dpToPx(360)
		val cornerRadius = context.dpToPx(8)
		modifiersKcalView.setRippleBackground(radius, cornerRadius, color = context.getIconColor())
		modifiersKcalView.setImageResource(R.drawable.ic_kcal)
		modifiersKcalView.setColorFilter(Color.WHITE)
		modifiersKcalView.setOnClickListener { view -> onKcalClick(this, view) }
	}

	companion object {

		private fun onItemClick(self: TypeOneModifierItemView, view: View) {
			self.selectedView.animateClick()
			self.setSelectedState(!self.isSelected)
			// view is this row, so view.isSelected is the value set on the previous line. A row
			// bound with count 0 reports checked after one click.
			self.onCheckedChanged(view.isSelected)
		}

		private fun onKcalClick(self: TypeOneModifierItemView, view: View) {
			self.onKcalClick()
		}
	}
}
