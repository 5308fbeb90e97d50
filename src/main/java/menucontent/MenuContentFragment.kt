package menucontent

import page.PageFragment

/**
 * Screen shell: the menu issue completes it.
 */
class MenuContentFragment : PageFragment() {

    fun updateData() {}
}
