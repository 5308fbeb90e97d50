/*
 * Shows a replaceable list of categories as label views and gives each one the same click
 * callback. updateItems swaps the whole list and redraws every row. Binding tells each label
 * whether it comes after the first.
 */
package z4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.LightCategoryFood
import com.norneno.presentation.feature.menu.view.CategoryLabelItemView

/**
 * Полоса категорий меню; нажатие выбирает категорию.
 */
class CategoryAdapter(private val listener: (LightCategoryFood?) -> Unit) : RecyclerView.Adapter<CategoryAdapter.Holder>() {

    class Holder(val view: CategoryLabelItemView) : RecyclerView.ViewHolder(view)

    private var items: List<LightCategoryFood> = emptyList()

    fun updateItems(items: List<LightCategoryFood>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_label, parent, false) as CategoryLabelItemView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // position > 0 is false only for the first row.
        holder.view.bindCategory(items[position], position > 0)
        // Recycled views get the listener again on every bind.
        holder.view.labelListener = listener
    }
}
