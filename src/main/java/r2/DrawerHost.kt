package r2

/**
 * Боковое меню, которое прокручиваемые списки отключают на время своей прокрутки.
 */
interface DrawerHost {
    fun setEnableDrawer(enable: Boolean)
    fun requestDisallowInterceptTouchEvent(disallow: Boolean)
    fun isDrawerOpen(): Boolean
    fun closeDrawer()
}
