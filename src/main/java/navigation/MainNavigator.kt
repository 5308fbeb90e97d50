/*
 * Opens top-level screens by menu type; navigate opens with force false and clearContainer true.
 */
package navigation

import com.norneno.data.dto.leftmenu.MenuTypeItem

/**
 * Переключение экранов верхнего уровня главной активности.
 */
interface MainNavigator {

    fun openScreen(typeItem: MenuTypeItem, force: Boolean = false, clearContainer: Boolean = true)

    fun navigate(type: MenuTypeItem) {
        openScreen(type)
    }
}
