/*
 * Sections of the bottom navigation bar, one entry each.
 */
package x4

enum class BottomNavigationItem {
    MENU,
    SALES,
    BASKET,
    HISTORY,
    PROFILE,
    ADDITIONAL
}
