package sale

import page.PageFragment

/**
 * Screen shell: the sales issue completes it.
 */
class SaleFragment : PageFragment() {

    fun reload(force: Boolean) {}
}
