/*
 * Flattens catalog categories into one RecyclerView list: one header view from headerProvider,
 * then, for each section, a title row followed by its food rows. updateItems rebuilds the rows and
 * tells the pickup/delivery listener the current mode. Position helpers convert adapter positions
 * to rows by subtracting HEADER_COUNT. The adapter keeps the attached RecyclerView, so
 * showCategories can scroll it to the section chosen in a dialog.
 */
package z4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.HeaderMenuView
import e2.FavoriteRepository
import i2.showSelectionDialog
import m1.AppModeHolder
import q1.Basket
import t2.PickupDeliveryListener

/**
 * Каталог: шапка (условия доставки или самовывоза), затем по каждой категории (и подкатегории) её заголовок и блюда.
 */
class FoodsAdapter(
    private val listener: FoodItemView.FoodItemListener,
    private val favoriteRepository: FavoriteRepository,
    private val basket: Basket,
    private val headerProvider: () -> HeaderMenuView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null food marks a section title row; otherwise the row is a food tagged with its section.
     */
    private class Row(val category: CategoryFood, val food: Food?)

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var rows: List<Row> = emptyList()
    private var categories: List<CategoryFood> = emptyList()
    private var pickupDeliveryListener: PickupDeliveryListener? = null
    private var recyclerView: RecyclerView? = null

    fun setListener(listener: PickupDeliveryListener?) {
        pickupDeliveryListener = listener
    }

    fun updateItems(items: List<CategoryFood>) {
        categories = items
        // Example: category A with foods [1] and subcategories B [2] and C [] gives rows A title,
        // A/1, B title, B/2, C title. A category without subcategories always gets a title, even
        // with no foods. A parent with no foods of its own appears only through its subcategories.
        rows = items.flatMap { category ->
            val sections = if (category.subCategories.isNullOrEmpty()) listOf(category)
            else listOfNotNull(category.takeIf { !it.foods.isNullOrEmpty() }) + category.subCategories.orEmpty()
            sections.flatMap { section -> listOf(Row(section, null)) + section.foods.orEmpty().map { Row(section, it) } }
        }
        notifyDataSetChanged()
        // This runs on every update, so the listener must be set before updateItems to hear the
        // mode.
        if (AppModeHolder.isDelivery()) pickupDeliveryListener?.onDelivery() else pickupDeliveryListener?.onPickup()
    }

    fun hasItems(): Boolean = rows.isNotEmpty()

    fun isHeaderHasCategories(): Boolean = categories.isNotEmpty()

    /**
     * Категория строки position (у шапки - первая категория).
     */
    fun categoryAt(position: Int): CategoryFood? = rows.getOrNull(position - HEADER_COUNT)?.category ?: rows.firstOrNull()?.category

    /**
     * Позиция заголовка категории categoryId.
     */
    fun findCategoryPosition(categoryId: Int): Int? =
        rows.indexOfFirst { it.food == null && it.category.id == categoryId }.takeIf { it >= 0 }?.plus(HEADER_COUNT)

    /**
     * Список категорий: выбранная прокручивается к началу.
     */
    fun showCategories() {
        // Does nothing while the adapter is not attached.
        val view = recyclerView ?: return
        // Only title rows count, so the dialog lists every section, subcategories included, in
        // list order.
        val sections = rows.filter { it.food == null }.map { it.category }
        view.showSelectionDialog(sections, null, { it.name }) { category ->
            findCategoryPosition(category.id)?.let { view.scrollToPosition(it) }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Kept for showCategories and cleared on detach, so a detached list is not held.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * With no rows the header is hidden too; 5 rows give 6 items.
     */
    override fun getItemCount(): Int = if (rows.isEmpty()) 0 else rows.size + HEADER_COUNT

    override fun getItemViewType(position: Int): Int = when {
        position < HEADER_COUNT -> TYPE_HEADER
        // Position 3 maps to rows[2], because the header takes position 0.
        rows[position - HEADER_COUNT].food == null -> TYPE_CATEGORY
        else -> TYPE_FOOD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Each header holder gets a fresh view from the provider.
            TYPE_HEADER -> Holder(headerProvider())
            TYPE_CATEGORY -> Holder(inflater.inflate(R.layout.item_menu_category, parent, false))
            else -> Holder(inflater.inflate(R.layout.item_food, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header view is complete as the provider creates it, so it is not bound here.
        if (position < HEADER_COUNT) return
        val row = rows[position - HEADER_COUNT]
        val food = row.food
        // A title layout's root must be a TextView and a food layout's root a FoodItemView,
        // otherwise these casts throw.
        if (food == null) {
            (holder.itemView as TextView).text = row.category.name
        } else {
            (holder.itemView as FoodItemView).bind(food, listener, favoriteRepository.isFavorite(food.id), basket)
        }
    }

    companion object {
        private const val HEADER_COUNT = 1
        private const val TYPE_HEADER = 100
        private const val TYPE_CATEGORY = 101
        /**
         * Only the food type is visible outside the adapter.
         */
        const val TYPE_FOOD = 102
    }
}
