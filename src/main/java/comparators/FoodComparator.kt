package comparators

import com.norneno.data.dto.foods.Food

/**
 * Блюда по позиции в списке; при равных позициях - в порядке сервера.
 */
class FoodComparator : Comparator<Food> {
    override fun compare(first: Food, second: Food): Int = first.index.compareTo(second.index)
}
