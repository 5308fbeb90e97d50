package menurefresh

import page.PageFragment

/**
 * Screen shell: the menu issue completes it.
 */
class MenuRefreshFragment : PageFragment() {

    fun refresh() {}
}
