package orderhistory

import android.content.Intent
import page.PageFragment

/**
 * Screen shell: the order-history issue completes it.
 */
class OrderHistoryFragment : PageFragment() {

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun reload(force: Boolean) {}
}
