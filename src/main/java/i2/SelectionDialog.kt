/*
 * Builds a bottom dialog with one TextView row per item, labelled by label. The rows equal to
 * selected are marked selected and shown in bold. Tapping a row hides the dialog and passes that
 * item to onSelected.
 */
package i2

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.bottomDialog.BottomDialog

/**
 * Выбор одного значения из списка в нижнем диалоге; текущее значение выделено.
 */
fun <T> View.showSelectionDialog(items: List<T>, selected: T?, label: (T) -> String, onSelected: (T) -> Unit) {
    // A context that is not a FragmentActivity shows nothing, because BottomDialog needs its
    // fragment manager.
    val activity = context as? FragmentActivity ?: return
    val inflater = LayoutInflater.from(activity)
    val content = inflater.inflate(R.layout.dialog_selection_list, null)
    // If the layout has no list container, no dialog is shown.
    val list = content.findViewById<LinearLayout>(R.id.dialog_selection_items) ?: return
    // Declared before the rows so their click listeners can capture it. It is only assigned once
    // all rows exist, and until then hide is skipped.
    var dialog: BottomDialog? = null
    items.forEach { item ->
        val row = inflater.inflate(R.layout.dialog_selection_item, list, false) as TextView
        row.text = label(item)
        // Matching uses ==, so every item equal to selected is highlighted, not only the first
        // one.
        row.isSelected = item == selected
        row.setTypeface(null, if (item == selected) Typeface.BOLD else Typeface.NORMAL)
        row.setOnClickListener {
            dialog?.hide()
            onSelected(item)
        }
        list.addView(row)
    }
    dialog = BottomDialog.showIn(content, activity.supportFragmentManager, activity, false, null)
}
