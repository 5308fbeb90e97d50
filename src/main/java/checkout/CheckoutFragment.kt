package checkout

import page.PageFragment

/**
 * Screen shell: the issue for this screen completes it.
 */
class CheckoutFragment : PageFragment()
