/*
 * Shows one label as a tinted chip and reports clicks through labelListener: the label when its
 * text is unselected, null when it is selected.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.Label

import extensions.bindView

class LabelItemView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var labelListener: ((Label?) -> Unit)? = null
    private val labelText: TextView by bindView(R.id.list_item_label_text)
    private var label: Label? = null

    // Only reads the selected state of the text view and never changes it. Before bind, label is
    // null, so the listener receives null in both cases.
    private fun onLabelClick(labelView: LabelItemView, view: View) {
        when {
            view.isSelected -> labelView.labelListener?.invoke(null)
            view.isSelected.not() -> labelView.labelListener?.invoke(labelView.label)
        }
    }

    fun bind(label: Label) {
        this.label = label
        labelText.text = label.name
        labelText.setTextColor(label.getTextColorInt())
        // The background is multiplied by the label's color, then drawn at alpha 200 of 255.
        labelText.background.colorFilter = PorterDuffColorFilter(label.getBgColorInt(), PorterDuff.Mode.MULTIPLY)
        labelText.background.alpha = 200
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        labelText.setOnClickListener { view -> onLabelClick(this, view) }
    }
}
