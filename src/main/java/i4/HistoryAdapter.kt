/*
 * Shows the client's orders in a RecyclerView, with one of two row views chosen by whether
 * OrderStatusHelper calls the order active. The row root view itself is the bound view class, so
 * onBindViewHolder works on holder.itemView directly. The ids of expanded orders are kept in a
 * set, and each bind applies the stored state and installs a listener that updates the set.
 */
package i4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import b2.OrderStatusHelper
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.payment.Payment
import com.norneno.presentation.feature.history.view.HistoryOrderItemView
import com.norneno.presentation.feature.history.view.HistoryTimeOrderItemView

/**
 * Заказы клиента: активный - с таймером (HistoryTimeOrderItemView), остальные - карточкой (HistoryOrderItemView).
 * Раскрытая карта курьера остаётся раскрытой при перерисовке строки.
 */
class HistoryAdapter(
    private val onOrderClick: (Order) -> Unit,
    private val onPayClick: ((String, Payment) -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced wholesale by setOrders, with no diffing.
     */
    private var orders: List<Order> = emptyList()
    /**
     * Keyed by order id, so expansion survives rebinding and recycling. Orders with a null id are
     * never recorded.
     */
    private val expanded = mutableSetOf<String>()

    fun setOrders(orders: List<Order>) {
        this.orders = orders
        // A full rebind, which also recomputes each row's view type.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = orders.size

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate viewType
     * directly.
     */
    override fun getItemViewType(position: Int): Int =
        if (OrderStatusHelper.isActive(orders[position])) R.layout.item_history_time_order else R.layout.item_history_order

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val order = orders[position]
        // Created per bind and captures this order, so a toggle is recorded against the order the
        // row currently shows.
        val listener = object : OrderExpansion.ExpandListener {
            override fun onExpandChanged(expanded: Boolean) {
                val id = order.id ?: return
                // The label is needed because the parameter named expanded shadows the set.
                if (expanded) this@HistoryAdapter.expanded.add(id) else this@HistoryAdapter.expanded.remove(id)
            }
        }
        val isExpanded = order.id in expanded
        when (val row = holder.itemView) {
            is HistoryTimeOrderItemView -> {
                row.payClickListener = onPayClick
                row.expandListener = listener
                // The third argument lets the row ask the adapter to refresh a position.
                row.bind(order, { onOrderClick(order) }, { notifyItemChanged(it) }, holder.bindingAdapterPosition)
                // Applied after bind, from the remembered set.
                row.setExpanded(isExpanded, false)
            }
            is HistoryOrderItemView -> {
                row.payClickListener = onPayClick
                row.expandListener = listener
                row.bind(order) { onOrderClick(order) }
                // The card row applies the same remembered state through expandButtonsMap.
                row.expandButtonsMap(isExpanded, false)
            }
        }
    }
}
