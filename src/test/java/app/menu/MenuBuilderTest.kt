/*
 * Robolectric tests of MenuBuilder.createMenu, given foods, mutable categories and favourite food
 * IDs. category and food build minimal DTOs; names reduces a result to pairs of category name and
 * food IDs, so a whole menu compares in one assertion.
 */
package app.menu

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuBuilderTest {

    private fun category(id: Int, name: String, parentId: Int = 0) = CategoryFood(id, 0, parentId, name, null, null)

    private fun food(id: Int, categoryId: Int, recommend: Boolean = false, popularSort: Int = 0, published: Boolean = true) =
        Food(id = id, name = "food $id", categoryId = categoryId, options = FoodOptions(recommend = recommend),
            popularSort = popularSort, published = published)

    private fun names(categories: List<CategoryFood>) = categories.map { it.name to it.foods.orEmpty().map { f -> f.id } }

    @Test
    fun specialCategoriesComeFirstThenTheServersOrder() {
        // Food 1 is recommended, food 2 has a popular sort and food 3 is a favourite. Each appears
        // in a special category ahead of the server's categories and also stays in its own
        // category.
        val menu = MenuBuilder().createMenu(
            listOf(food(1, 10, recommend = true), food(2, 20, popularSort = 5), food(3, 10)),
            mutableListOf(category(10, "Pizza"), category(20, "Drinks")),
            listOf(3)
        )
        assertEquals(
            listOf(
                "Recommended" to listOf(1), "Popular" to listOf(2), "Favourites" to listOf(3),
                "Pizza" to listOf(1, 3), "Drinks" to listOf(2)
            ),
            names(menu.categories)
        )
    }

    @Test
    fun emptyAndUnpublishedGoAwayAndFavouritesOnlyWithFavourites() {
        val categories = mutableListOf(category(10, "Pizza"), category(20, "Drinks"), category(SpecialCategories.favoritesCategoryId(), "Favourites"))
        // Favourites is dropped with no favourite IDs, and Drinks is dropped because its only food
        // is unpublished.
        val menu = MenuBuilder().createMenu(listOf(food(1, 10), food(2, 20, published = false)), categories, emptyList())
        assertEquals(listOf("Pizza" to listOf(1)), names(menu.categories))
    }

    @Test
    fun subcategoriesAreNestedInTheirParent() {
        // A null favourites list is accepted; categories with parentId 10 nest under Pizza and
        // leave the top level.
        val menu = MenuBuilder().createMenu(
            listOf(food(1, 11), food(2, 12), food(3, 20)),
            mutableListOf(category(10, "Pizza"), category(11, "Classic", 10), category(12, "Author", 10), category(20, "Drinks")),
            null
        )
        assertEquals(listOf("Pizza", "Drinks"), menu.categories.map { it.name })
        assertEquals(listOf("Classic" to listOf(1), "Author" to listOf(2)), names(menu.categories[0].subCategories.orEmpty()))
    }
}
