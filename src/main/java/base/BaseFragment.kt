/*
 * Fragment base whose hostActivity throws when the fragment is not attached.
 */
package base

import android.app.Activity
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    fun hostActivity(): Activity = requireActivity()
}
