package app.menu

import android.util.SparseArray

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.MenuFood

import utils.CollectionChecks
import i2.ResourceUtils
import utils.SparseArrayUtils

import comparators.CategoryComparator
import comparators.FoodComparator

import java.util.Collections
import java.util.ConcurrentModificationException

/**
 * Builds a nested MenuFood from flat lists. It changes the caller's category list and the
 * categories in it, setting their foods and subCategories.
 */
class MenuBuilder {

    // Сортировщики для категорий и блюд
    private val categorySorter: Comparator<CategoryFood> = CategoryComparator()
    private val foodSorter: Comparator<Food> = FoodComparator()

    /**
     * Добавляет специальные категории ("Рекомендуемые", "Популярные", "Избранное") при необходимости.
     */
    private fun addSpecialCategories(initial: MutableList<CategoryFood>, favoriteProductsIds: List<Int>?) {
        // Рекомендуемые
        val recommendName = ResourceUtils.getString(R.string.menu_category_recommended)
        // Special categories are matched by their localized name, not by id, so repeated calls on
        // the same list add each one only once.
        if (initial.firstOrNull { it.name == recommendName } == null) {
            initial.add(
                CategoryFood(
                    SpecialCategories.recommendedCategoryId(),
                    -3,
                    0,
                    recommendName,
                    null,
                    null,
                    true,
                    true
                )
            )
        }

        // Популярные
        val popularName = ResourceUtils.getString(R.string.menu_category_popular)
        if (initial.firstOrNull { it.name == popularName } == null) {
            initial.add(
                CategoryFood(
                    SpecialCategories.popularCategoryId(),
                    -2,
                    0,
                    popularName,
                    null,
                    null,
                    true,
                    true
                )
            )
        }

        // Избранное добавляется только при наличии избранных товаров, иначе удаляется
        val favoriteName = ResourceUtils.getString(R.string.menu_category_favorites)
        val favCategory = initial.firstOrNull { it.name == favoriteName }
        // Favorites is added only when at least one favorite id exists. An existing one is removed
        // when the ids are null or empty, and kept otherwise.
        if (favCategory == null && favoriteProductsIds?.isNotEmpty() == true) {
            initial.add(
                CategoryFood(
                    SpecialCategories.favoritesCategoryId(),
                    -1,
                    0,
                    favoriteName,
                    null,
                    null,
                    true,
                    true
                )
            )
        } else if ((favoriteProductsIds == null || favoriteProductsIds.isEmpty()) && favCategory != null) {
            initial.remove(favCategory)
        }
    }

    /**
     * Создаёт меню из списков категорий и блюд.
     */
    fun createMenu(
        foods: List<Food>,
        categories: MutableList<CategoryFood>,
        favoriteProductsIds: List<Int>?
    ): MenuFood {
        // Special categories must be in the list before assignFoods runs, or the foods grouped
        // under their ids would have no category to attach to.
        addSpecialCategories(categories, favoriteProductsIds)

        // Распределяем блюда по категориям
        val categoriesFoods: SparseArray<MutableList<Food>> =
            groupFoodsByCategory(foods, favoriteProductsIds)

        // Распределяем блюда в списки их категорий
        assignFoods(categories, categoriesFoods)

        // Внутри категорий находим подкатегории
        return buildMenu(categories)
    }

    /**
     * Собирает меню из вложенных категорий.
     */
    private fun buildMenu(initial: MutableList<CategoryFood>): MenuFood {
        // Roots are indexed before groupSubCategories runs, because that call removes empty child
        // categories from the same list.
        val rootCategories = indexRootCategories(initial)
        val subCategories = groupSubCategories(initial)

        // Если вообще подкатегорий нет, значит вложенности нет и возвращаем весь список как есть
        if (SparseArrayUtils.isEmpty(subCategories)) {
            removeEmptyCategories(initial)
            sortCategories(initial)
            return MenuFood(initial)
        }

        // Удаляем пустые категории, которые ничего не содержат в себе без рекурсии.
        // Сортируем по порядку внутри них
        val emptyRootCategoriesKeys = mutableListOf<Int>()
        val rootCount = rootCategories.size()
        for (index in 0 until rootCount) {
            // Entries are read by index, so a change in size during the loop throws instead of
            // silently skipping or repeating entries.
            if (rootCount != rootCategories.size()) throw ConcurrentModificationException()
            val key = rootCategories.keyAt(index)
            val root = rootCategories.valueAt(index)

            // This is null when the root has no children. removeEmptyCategories and sortCategories
            // both accept null.
            val mutableSubCategories = subCategories.get(root.id)
            removeEmptyCategories(mutableSubCategories)
            val isEmptySubCategories = CollectionChecks.isNullOrEmpty(mutableSubCategories)
            val isEmptyFoods = CollectionChecks.isNullOrEmpty(root.foods)

            // A root is dropped only when it has neither non-empty subcategories nor foods of its
            // own.
            if (isEmptySubCategories && isEmptyFoods) {
                emptyRootCategoriesKeys.add(key) // заводим список ключей, для удаления
            } else {
                // устанавливаем родителю очищенные от пустот и отсортированные подкатегории
                sortCategories(mutableSubCategories)
                root.subCategories = mutableSubCategories
            }
        }
        // Окончательное удаление пустых рутовых категорий
        SparseArrayUtils.removeKeys(rootCategories, emptyRootCategoriesKeys)

        // В результат
        val result: MutableList<CategoryFood> = mutableListOf()
        val resultCount = rootCategories.size()
        for (index in 0 until resultCount) {
            if (resultCount != rootCategories.size()) throw ConcurrentModificationException()
            // SparseArray yields values in ascending key order. The sortCategories call below sets
            // the final display order.
            result.add(rootCategories.valueAt(index))
        }

        // Возвращаем отсортированный вложенный список
        sortCategories(result)
        return MenuFood(result)
    }

    /**
     * Удаляет ссылки на пустые категории из родительских.
     * @param categories Список всех категорий. Если категория пустая, это видно прямо в ней.
     */
    private fun removeEmptyCategories(categories: MutableList<CategoryFood>?) {
        // A null list is left as is.
        if (categories == null) return

        // Удаляем все пустые категории.
        categories.removeAll { CollectionChecks.isNullOrEmpty(it.foods) }
    }

    /**
     * Определяет принадлежность категории к родителю.
     * @param initial Исходный слоский список
     * @return Вложенный список
     */
    private fun groupSubCategories(initial: MutableList<CategoryFood>): SparseArray<MutableList<CategoryFood>> {
        // Вложенный список
        val parentWithSubCategories: SparseArray<MutableList<CategoryFood>> = SparseArray()

        // Смотрим все категории
        val categoryIterator = initial.iterator()
        // An explicit iterator lets empty child categories be removed from the caller's list while
        // walking it.
        while (categoryIterator.hasNext()) {
            val category = categoryIterator.next()

            // Корневые категории (без родителя) пропускаем
            if (category.isNotExistsParent) continue

            // Если категория пустая, нет смысла искать для неё родителя
            if (CollectionChecks.isNullOrEmpty(category.foods)) {
                categoryIterator.remove()
                continue
            }

            // Если нет категорий родителя, то инициализируем его по id
            val parentCategories: MutableList<CategoryFood> =
                parentWithSubCategories.get(category.parentId) ?: mutableListOf()

            // Добавляем категории в родителя
            parentCategories.add(category)
            // The put is needed for a newly created list. For an existing list it stores the same
            // reference again.
            parentWithSubCategories.put(category.parentId, parentCategories)
        }

        // Возвращаем вложенный список
        return parentWithSubCategories
    }

    /**
     * Проиндексировать родительские категории, в которые надо складывать все дочерние.
     */
    private fun indexRootCategories(initialCategories: MutableList<CategoryFood>): SparseArray<CategoryFood> {
        // Ключ - id категории, значение - сама категория.
        val rootCategories: SparseArray<CategoryFood> = SparseArray()

        // Получаем только основные категории (которые ни к кому не привязаны).
        val onlyParents = initialCategories.filter { it.isNotExistsParent && it.published }

        for (eachParent in onlyParents) {
            rootCategories.put(eachParent.id, eachParent)
        }

        return rootCategories
    }

    /**
     * Разложить блюда по категориям.
     * @param foods Весь список блюд, который имеется у нас.
     * @param favoriteProductsIds Все id избранных блюд, если имеются.
     * @return Распределение блюд по id категорий.
     */
    private fun groupFoodsByCategory(
        foods: List<Food>,
        favoriteProductsIds: List<Int>?
    ): SparseArray<MutableList<Food>> {
        // Категории: блюда
        val categoriesFoods: SparseArray<MutableList<Food>> = SparseArray()

        for (food in foods) {

            // Блюдо должно быть опубликовано!
            if (!food.isPublished()) continue

            //Сразу же разбиваем блюда по категориям
            val categoryId: Int = food.categoryId
            val categoryFoods: MutableList<Food> = categoriesFoods.get(categoryId) ?: mutableListOf()
            categoryFoods.add(food)
            categoriesFoods.put(categoryId, categoryFoods)

            //Рекомендуемые категории
            if (food.options?.recommend == true) {
                val recommendedFoods: MutableList<Food> =
                    categoriesFoods.get(SpecialCategories.recommendedCategoryId())
                        ?: mutableListOf()
                recommendedFoods.add(food)
                categoriesFoods.put(SpecialCategories.recommendedCategoryId(), recommendedFoods)
            }
            //Популярные соответственно
            if (food.popularSort > 0) {
                val popularFoods: MutableList<Food> =
                    categoriesFoods.get(SpecialCategories.popularCategoryId())
                        ?: mutableListOf()
                popularFoods.add(food)
                categoriesFoods.put(SpecialCategories.popularCategoryId(), popularFoods)
            }

            //Проверка, избранное ли
            val isFavorite: Boolean = favoriteProductsIds?.contains(food.id) == true
            if (isFavorite) {
                val favoriteFoods: MutableList<Food> =
                    categoriesFoods.get(SpecialCategories.favoritesCategoryId()) ?: mutableListOf()
                favoriteFoods.add(food)
                categoriesFoods.put(SpecialCategories.favoritesCategoryId(), favoriteFoods)
            }
        }

        return categoriesFoods
    }

    /**
     * Внутри имеющихся категорий разместить блюда.
     * @param categories Слоский список всех категорий, что имеются изначально. Элементы в списке по итогу останутся.
     * @param categoriesFoods Распределение блюда по id категорий.
     */
    private fun assignFoods(
        categories: MutableList<CategoryFood>,
        categoriesFoods: SparseArray<MutableList<Food>>
    ) {
        // Unpublished categories and categories without grouped foods are skipped, so their foods
        // value is left untouched.
        for (category in categories) {

            // Категория должна быть опубликована!
            if (!category.published) continue

            // Ищем блюда для категории
            val foodsForCategory: MutableList<Food> = categoriesFoods.get(category.id)
                ?: continue  // Если блюд нет у категории, пропускаем её

            //Если вообще нет блюд в категории, пропускаем её
            if (foodsForCategory.isEmpty()) continue

            // Each list is sorted in place before it is attached, so the category holds the sorted
            // list itself.
            sortFoods(foodsForCategory)
            // Помещаем блюда в присоединённую категорию
            category.foods = foodsForCategory
        }
    }

    private fun sortCategories(categories: MutableList<CategoryFood>?) {
        if (categories != null) {
            Collections.sort(categories, categorySorter)
        }
    }

    private fun sortFoods(foods: MutableList<Food>) {
        Collections.sort(foods, foodSorter)
    }

    /**
     * Является ли категория одной из специальных категорий (из трёх: рекомендуемые, популярные, избранные).
     */
    fun isSpecialCategory(categoryId: Int): Boolean {
        return categoryId == SpecialCategories.recommendedCategoryId()
                || categoryId == SpecialCategories.popularCategoryId()
                || categoryId == SpecialCategories.favoritesCategoryId()
    }

}
