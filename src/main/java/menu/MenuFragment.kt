package menu

import page.PageFragment

/**
 * Каталог (MenuTypeItem.MENU). Screen shell: the menu issue completes it.
 */
class MenuFragment : PageFragment() {

    fun updateData() {}

    fun reload(force: Boolean) {}

    fun onBottomMenuCollapsed() {}
}
