/*
 * Fills one order-history item row: the dish name followed by its modifier names in brackets, and
 * the item cost set on a CostTextView.
 */
package historydetails

import android.view.View
import android.widget.TextView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.history.CartOrderItem
import com.norneno.presentation.base.view.costView.CostTextView

/**
 * Строка блюда заказа: название с модификаторами и стоимость позиции (с количеством).
 */
class BasketItemBinder(private val itemView: View) {

    fun bind(item: CartOrderItem) {
        // joinToString separates with ", ", so "Pizza" with "Cheese" and "Bacon" shows "Pizza
        // (Cheese, Bacon)". No modifiers leaves only the name.
        val modifiers = item.modifiers.orEmpty().joinToString { it.name }
        itemView.findViewById<TextView>(R.id.history_basket_item_name).text =
            if (modifiers.isEmpty()) item.name else "${item.name} ($modifiers)"
        itemView.findViewById<CostTextView>(R.id.history_basket_item_cost).setFullCost(item)
    }
}
