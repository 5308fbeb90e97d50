package b2

import com.norneno.data.dto.foods.CategoryModifiers

/**
 * Ограничения группы модификаторов: сколько можно выбрать всего и сколько уже выбрано.
 */
object ModifierLimits {

    /**
     * Максимум выбранных модификаторов группы; 0 с сервера - без ограничения.
     */
    fun limit(group: CategoryModifiers): Int = if (group.maximumCount > 0) group.maximumCount else Int.MAX_VALUE

    fun selectedCount(group: CategoryModifiers): Int = group.modifiers.orEmpty().sumOf { it.count }
}
