package app.menu

/**
 * Идентификаторы специальных категорий меню (их нет на сервере).
 */
object SpecialCategories {

    fun recommendedCategoryId(): Int = -103

    fun popularCategoryId(): Int = -102

    fun favoritesCategoryId(): Int = -101
}
