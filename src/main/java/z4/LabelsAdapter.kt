/*
 * Shows labels and tracks one selected label by highlighting its text view. updateItems replaces
 * the list and reset clears the selection; both redraw every row. A row click stores whatever
 * label the view reports, redraws all rows so the old highlight goes away, then forwards it to
 * onLabelClick.
 */
package z4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.Label
import com.norneno.presentation.feature.menu.view.LabelItemView

/**
 * Метки блюд: в поиске нажатие выбирает метку (повторное - снимает выбор).
 */
class LabelsAdapter(private val onLabelClick: (Label?) -> Unit = {}) : RecyclerView.Adapter<LabelsAdapter.Holder>() {

    class Holder(val view: LabelItemView) : RecyclerView.ViewHolder(view)

    // Null until the first updateItems; getItemCount treats that as zero rows.
    var items: List<Label>? = null
        private set
    private var selected: Label? = null

    fun updateItems(labels: List<Label>) {
        items = labels
        notifyDataSetChanged()
    }

    fun reset() {
        selected = null
        notifyDataSetChanged()
    }

    fun hasItems(): Boolean = !items.isNullOrEmpty()

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_label, parent, false) as LabelItemView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Bind runs only for positions below getItemCount, which is zero while items is null.
        val label = items!![position]
        holder.view.bind(label)
        // Comparison uses Label equality, so an equal label in a new list stays highlighted.
        holder.view.findViewById<View>(R.id.list_item_label_text).isSelected = label == selected
        // Whatever the view passes, null included, becomes the selection before the callback runs.
        holder.view.labelListener = { chosen ->
            selected = chosen
            notifyDataSetChanged()
            onLabelClick(chosen)
        }
    }
}
