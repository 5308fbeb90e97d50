/*
 * A category chip that shows a category name, can indent it from the left, and tints its
 * background and text by the accent mode and the category's active flag. bindCategory stores the
 * category for later clicks, so a click before binding reports null. A click on the label goes to
 * labelListener: null when the label is selected, and the bound category otherwise.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.LightCategoryFood
import com.norneno.presentation.base.view.base.BaseTextView
import app.menu.MenuBuilder
import theme.AccentColorProvider
import utils.ContextUtils
import i2.ViewUtils

class CategoryLabelItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val labelView: BaseTextView by ViewUtils.bindView(this, R.id.custom_category_label_name)
    private var category: LightCategoryFood? = null
    var labelListener: ((LightCategoryFood?) -> Unit)? = null

    fun bindCategory(category: LightCategoryFood, withLeftMargin: Boolean) {
        this.category = category;
        labelView.setText(category.name)

        (layoutParams as? MarginLayoutParams)?.let { params ->
            val leftMargin = if (withLeftMargin) {
                // 15dp is converted to pixels for the screen density, giving 30 px at density 2.0.
                // If the layout params carry no margins, the margin is left unchanged.
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics).toInt()
            } else {
                0
            }
            params.leftMargin = leftMargin
        }

        // Colors depend on the accent mode and on whether the category is active
        AccentColorProvider.let {
            val isBrightAccent = it.getAccentMode(context) == AccentColorProvider.AccentMode.BRIGHT
            // DARK and BLUE count as dark, which turns the text of inactive, non-special labels
            // from black to white.
            val isDarkAccent = when (it.getAccentMode(context)) {
                AccentColorProvider.AccentMode.DARK,
                AccentColorProvider.AccentMode.BLUE -> true
                else -> false
            }
            // A new MenuBuilder is created on every bind to check this category id. Inactive
            // special categories get accent text in every mode.
            val isSpecialCategory = MenuBuilder().isSpecialCategory(category.id)
            // Active chips swap roles in BRIGHT mode, with a white background and accent text
            // instead of an accent background and white text. The view must have a background
            // drawable, since it is tinted directly.
            if (category.isActive) {
                if (isBrightAccent) {
                    // BRIGHT
                    background.setTint(Color.WHITE);
                    labelView.setTextColor(ContextUtils.getAccentColor(context))
                } else {
                    background.setTint(ContextUtils.getAccentColor(context))
                    labelView.setTextColor(Color.WHITE)
                }
            } else {
                // Inactive chips take the provider's tint color in every mode.
                background.setTint(it.getTintColor(context))
                if (isBrightAccent) {
                    // BRIGHT
                    if (isSpecialCategory) {
                        labelView.setTextColor(ContextUtils.getAccentColor(context))
                    } else {
                        labelView.setTextColor(Color.WHITE)
                    }
                } else {
                    if (isSpecialCategory) {
                        labelView.setTextColor(ContextUtils.getAccentColor(context))
                    } else if (isDarkAccent) {
                        labelView.setTextColor(Color.WHITE)
                    } else {
                        labelView.setTextColor(Color.BLACK)
                    }
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate();
        // The label child is reachable only once inflation has finished, so the click handler is
        // attached here.
        labelView.setOnClickListener(::onLabelClick)
    }

    private fun onLabelClick(view: View) {
        val isSelected = view.isSelected

        // Clicking a label that is already selected reports null, which lets the listener clear
        // the selection.
        if (isSelected) {
            labelListener?.invoke(null)
        } else if (!isSelected) {
            labelListener?.invoke(category)
        }
    }
}
