package navigation

import androidx.fragment.app.Fragment

/**
 * Экран навигации: создаёт фрагмент; [singleTop] - не открывается второй раз поверх себя.
 */
class Screen(val key: String, val singleTop: Boolean = false, private val factory: () -> Fragment) {

    fun createFragment(): Fragment = factory()
}
