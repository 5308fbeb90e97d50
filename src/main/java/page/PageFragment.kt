package page

import base.BaseFragment

/**
 * Экран верхнего уровня в контейнере главной активности.
 */
abstract class PageFragment : BaseFragment() {

    open fun onDrawerSlide() {}

    open fun onSettingsUpdated() {}
}
