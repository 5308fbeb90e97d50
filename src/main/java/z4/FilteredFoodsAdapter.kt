/*
 * Holds the food list by reference and has no update method, so the list's owner must change it in
 * place and notify this adapter. Each bind asks the favorites repository for the food's state and
 * passes the shared basket and listener to the view.
 */
package z4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.Food
import com.norneno.presentation.feature.menu.view.FoodItemView
import e2.FavoriteRepository
import q1.Basket

/**
 * Результаты поиска: блюда из общего списка items, который меню меняет на месте.
 */
class FilteredFoodsAdapter(
    private val listener: FoodItemView.FoodItemListener,
    private val items: ArrayList<Food>,
    private val favoriteRepository: FavoriteRepository,
    private val basket: Basket
) : RecyclerView.Adapter<FilteredFoodsAdapter.Holder>() {

    class Holder(val view: FoodItemView) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_food, parent, false) as FoodItemView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val food = items[position]
        // Favorite state is read at bind time, so a change shows only after the row is rebound.
        holder.view.bind(food, listener, favoriteRepository.isFavorite(food.id), basket)
    }
}
