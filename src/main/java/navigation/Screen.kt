package navigation

import androidx.fragment.app.Fragment

/**
 * Экран навигации: создаёт фрагмент.
 */
class Screen(val key: String, private val factory: () -> Fragment) {

    fun createFragment(): Fragment = factory()
}
