package reviews

import page.PageFragment

/**
 * Screen shell: the issue for this screen completes it.
 */
class ReviewsFragment : PageFragment()
