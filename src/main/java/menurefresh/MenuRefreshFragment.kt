package menurefresh

import page.PageFragment

/**
 * Screen shell: nothing in the program creates this screen (no route, screen or layout names it);
 * MainActivity only looks it up by its class and finds none.
 */
class MenuRefreshFragment : PageFragment() {

    fun refresh() {}
}
