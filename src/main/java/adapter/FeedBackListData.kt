package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Список, который приходит страницами: первая - [setItems], следующие - [addItems]. Пока последняя страница пришла
 * полной, показ последней строки просит следующую: слушатель получает последний элемент, после которого она начинается.
 */
abstract class FeedBackListData<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    protected val items: MutableList<T> = ArrayList()
    private var loadMoreEnabled = false
    private var loading = false
    private var loadMoreListener: ((T?) -> Unit)? = null

    abstract fun getCount(): Int

    abstract fun getViewType(position: Int): Int

    abstract fun bindHolder(holder: VH, position: Int)

    abstract fun createHolder(parent: ViewGroup, viewType: Int): VH

    fun items(): List<T> = items

    /**
     * Размер страницы: столько элементов просится за раз.
     */
    fun pageSize(): Int = PAGE_SIZE

    fun setItems(list: List<T>?) {
        items.clear()
        addItems(list)
    }

    fun addItems(list: List<T>?) {
        items.addAll(list.orEmpty())
        // A full page (10 items with PAGE_SIZE 10) may have more after it. A page of 7 items or a
        // null list stops paging.
        loadMoreEnabled = list.orEmpty().size >= PAGE_SIZE
        // Arriving data ends any pending request, so the next bind of the last row may ask again.
        loading = false
        notifyDataSetChanged()
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    fun setLoadMoreListener(listener: (T?) -> Unit) {
        loadMoreListener = listener
    }

    /**
     * Следующая страница запрошена: пока она не пришла ([hideProgress]), другой не просится.
     */
    fun showProgress() {
        loading = true
    }

    fun hideProgress() {
        loading = false
    }

    override fun getItemCount(): Int = getCount()

    override fun getItemViewType(position: Int): Int = getViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = createHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindHolder(holder, position)
        if (position == itemCount - 1 && loadMoreEnabled && !loading) {
            // This is set before the call so that rebinding the last row doesn't ask for the same
            // page twice.
            showProgress()
            // On an empty list the listener gets null.
            loadMoreListener?.invoke(items.lastOrNull())
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
