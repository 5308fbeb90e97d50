package profileedit

import page.PageFragment

/**
 * Screen shell: MainActivity counts it as PROFILE, but nothing in the code opens it (the profile is edited in place,
 * in UserViewImpl) and no view is named for it.
 */
class ProfileEditFragment : PageFragment()
