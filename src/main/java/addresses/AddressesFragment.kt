package addresses

import page.PageFragment

/**
 * Screen shell: the issue for this screen completes it.
 */
class AddressesFragment : PageFragment()
