package auth

import page.PageFragment

/**
 * Screen shell: the issue for this screen completes it.
 */
class AuthFragment : PageFragment()
