/*
 * Feeds the side menu RecyclerView. Header and item rows use different layouts, chosen by view
 * type. The basket row also shows its cost, and the selected item is drawn bold and marked
 * selected. The list can be replaced wholesale, appended to or refreshed in place. A click on a
 * non-header row passes only that item's MenuTypeItem to the listener.
 */
package u4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem

/**
 * Пункты бокового меню: заголовок (город, зона) и разделы; у корзины - её стоимость.
 */
class MenuAdapter : RecyclerView.Adapter<MenuAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView? = view.findViewById(R.id.menu_item_icon)
        val title: TextView = view.findViewById(R.id.menu_item_title)
        val cost: TextView? = view.findViewById(R.id.menu_item_cost)
    }

    var items: List<MenuItem> = emptyList()
        private set
    private var selected: MenuItem? = null
    private var onItemClick: ((MenuTypeItem) -> Unit)? = null

    fun setOnItemClick(listener: (MenuTypeItem) -> Unit) {
        onItemClick = listener
    }

    fun setItems(items: List<MenuItem>) {
        // Copies the caller's list, so later changes to it cannot put the adapter out of step with
        // what it has reported.
        this.items = items.toList()
        notifyDataSetChanged()
    }

    fun addItem(item: MenuItem) {
        items = items + item
        // A new item always goes last, so its position is the new size minus one.
        notifyItemInserted(items.size - 1)
    }

    fun updateItem(item: MenuItem) {
        // Only an item equal to one already in the list is redrawn, and the new data must already
        // be in that instance. An unknown item is ignored.
        val position = items.indexOf(item)
        if (position >= 0) notifyItemChanged(position)
    }

    fun setSelected(item: MenuItem?) {
        selected = item
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder inflates it directly.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position].type == MenuTypeItem.HEADER) R.layout.item_menu_header else R.layout.item_menu

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.title.paint.isFakeBoldText = item.bold || item == selected
        holder.icon?.setImageResource(item.iconResId)
        // The icon and cost views are nullable because a layout may lack them. A cost of zero or
        // less, or a non-basket item, leaves the text empty.
        holder.cost?.apply {
            val cost = (item as? LeftMenuBasketItem)?.cost ?: 0.0
            text = if (cost > 0) context.getString(R.string.cost_format, cost) else ""
        }
        // Reset on every bind, so recycled rows do not keep an old selection.
        holder.itemView.isSelected = item == selected
        holder.itemView.setOnClickListener {
            if (item.type != MenuTypeItem.HEADER) onItemClick?.invoke(item.type)
        }
    }
}
