/*
 * Shows a header with the calories, proteins, fats and carbohydrates of a Macros value, each row
 * made of an amount, a tinted icon and a caption. The init block inflates the layout into this
 * LinearLayout, and the bound fields reach its child views by id. bindMacros then fills every row
 * and shows or hides the title. create builds the view in code with no attributes.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView
import i2.ResourceUtils
import extensions.bindView
import i2.getIconColor
import formatters.CostFormatter

class HeaderMacrosView @JvmOverloads constructor(context: Context,
		attrs: AttributeSet? = null,
		@AttrRes defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Title row, hidden unless bindMacros is called with titleState true.
     */
    private val macrosTitle by bindView<BaseTextView>(R.id.macros_title)

    /**
     * Each macro has the same four views: a group, an icon tinted on every bind, a CostTextView
     * for the amount and a caption text.
     */
    private val headerMacrosCaloriesGroup by bindView<LinearLayout>(R.id.header_macros_calories_group)
    private val headerMacrosCaloriesIcon by bindView<ImageView>(R.id.header_macros_calories_icon)
    private val headerMacrosCalories by bindView<CostTextView>(R.id.header_macros_calories)
    private val headerMacrosCaloriesText by bindView<BaseTextView>(R.id.header_macros_calories_text)

    private val header_macros_proteins_group by bindView<LinearLayout>(R.id.header_macros_proteins_group)
    private val header_macros_proteins_icon by bindView<ImageView>(R.id.header_macros_proteins_icon)
    private val header_macros_proteins by bindView<CostTextView>(R.id.header_macros_proteins)
    private val header_macros_proteins_text by bindView<BaseTextView>(R.id.header_macros_proteins_text)

    private val header_macros_fats_group by bindView<LinearLayout>(R.id.header_macros_fats_group)
    private val header_macros_fats_icon by bindView<ImageView>(R.id.header_macros_fats_icon)
    private val header_macros_fats by bindView<CostTextView>(R.id.header_macros_fats)
    private val header_macros_fats_text by bindView<BaseTextView>(R.id.header_macros_fats_text)

    private val header_macros_carbohydrates_group by bindView<LinearLayout>(R.id.header_macros_carbohydrates_group)
    private val header_macros_carbohydrates_icon by bindView<ImageView>(R.id.header_macros_carbohydrates_icon)
    private val header_macros_carbohydrates by bindView<CostTextView>(R.id.header_macros_carbohydrates)
    private val header_macros_carbohydrates_text by bindView<BaseTextView>(R.id.header_macros_carbohydrates_text)

    init {
        // Inflates header_macros_view with this view as the parent, so the ids the fields bind to
        // exist as its children.
        inflate(context, R.layout.header_macros_view, this)
    }

    /**
     * Joins two string resources with a comma and a space, giving a caption of the form title,
     * unit.
     */
    private fun obtainText(textResourceId: Int, textResourceId1: Int) =
            ResourceUtils.getString(textResourceId) + ", " + ResourceUtils.getString(textResourceId1)

    /**
     * Rebinds all four rows on each call, so reusing the view for another Macros value overwrites
     * every amount. titleState defaults to false, which hides the title.
     */
    fun bindMacros(macros: Macros, titleState: Boolean = false) {
        macrosTitle.visibility = if (titleState) View.VISIBLE else View.GONE

        // A null amount shows the literal text 0 and does not go through CostFormatter. A non-null
        // one is converted to Double and formatted, so calories 250 is passed as 250.0.
        macros.calories?.let { CostFormatter.setCost(headerMacrosCalories, it.toDouble()) } ?: run {headerMacrosCalories.text = "0"}
        headerMacrosCaloriesIcon.setColorFilter(context.getIconColor())
        headerMacrosCaloriesText.text = obtainText(R.string.modifier_calories_title, R.string.modifier_kcal_title)

        macros.proteins?.let { CostFormatter.setCost(header_macros_proteins, it.toDouble()) } ?: run {header_macros_proteins.text = "0"}
        header_macros_proteins_icon.setColorFilter(context.getIconColor())
        // Proteins, fats and carbohydrates share one unit string for their captions, while
        // calories uses its own.
        header_macros_proteins_text.text = obtainText(R.string.modifier_proteins_title, R.string.modifier_gr_title)

        macros.fats?.let { CostFormatter.setCost(header_macros_fats, it.toDouble()) } ?: run {header_macros_fats.text = "0"}
        header_macros_fats_icon.setColorFilter(context.getIconColor())
        header_macros_fats_text.text = obtainText(R.string.modifier_fats_title, R.string.modifier_gr_title)

        macros.carbohydrates?.let { CostFormatter.setCost(header_macros_carbohydrates, it.toDouble()) } ?: run {header_macros_carbohydrates.text = "0"}
        header_macros_carbohydrates_icon.setColorFilter(context.getIconColor())
        header_macros_carbohydrates_text.text = obtainText(R.string.modifier_carbohydrates_title, R.string.modifier_gr_title)
    }

    companion object {
        fun create(context: Context) = HeaderMacrosView(context)
    }
}
