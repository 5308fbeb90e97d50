package comparators

import com.norneno.data.dto.foods.CategoryFood

/**
 * Категории по позиции в списке: специальные (отрицательные позиции) впереди, остальные - в порядке сервера.
 */
class CategoryComparator : Comparator<CategoryFood> {
    override fun compare(first: CategoryFood, second: CategoryFood): Int = first.index.compareTo(second.index)
}
