/*
 * Shows bonus reports page by page and asks for the next page when the last row is bound. setItems
 * restarts the list, and addAll appends a page. A page of PAGE_SIZE or more items turns loading
 * on. Binding the last row turns it off before calling the listener with that report.
 */
package v3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.presentation.feature.bonus.view.BonusItemView

/**
 * История бонусов по страницам: показана последняя строка полной страницы - просит следующую.
 */
class BonusesAdapter : RecyclerView.Adapter<BonusesAdapter.Holder>() {

    class Holder(val view: BonusItemView) : RecyclerView.ViewHolder(view)

    private val items = mutableListOf<BonusReport>()
    private var loadMoreEnabled = false
    private var loadMoreListener: ((BonusReport?) -> Unit)? = null

    fun getItems(): List<BonusReport> = items

    fun pageSize(): Int = PAGE_SIZE

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    fun setOnLoadMoreListener(listener: (BonusReport?) -> Unit) {
        loadMoreListener = listener
    }

    fun setItems(items: List<BonusReport>?) {
        this.items.clear()
        addAll(items)
    }

    /**
     * Следующая страница; если она полная, за ней может быть ещё.
     */
    fun addAll(items: List<BonusReport>?) {
        val page = items.orEmpty()
        this.items.addAll(page)
        // For example, a page of 10 turns loading on. A page of 7, or an empty or null page, means
        // the end was reached.
        loadMoreEnabled = page.size >= PAGE_SIZE
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_bonus, parent, false) as BonusItemView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.bindReport(items[position])
        if (position == items.lastIndex && loadMoreEnabled) {
            // Cleared before the listener call, so rebinding the last row while the request is
            // running does not ask again.
            loadMoreEnabled = false
            loadMoreListener?.invoke(items[position])
        }
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
