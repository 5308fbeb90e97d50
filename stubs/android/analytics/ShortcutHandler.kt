// Stand-in for the analytics SDKs (launcher shortcuts), which can't run here: it only logs.
package analytics

import android.util.Log

object ShortcutHandler {

    fun onShortcutUsed(name: String) {
        Log.i("Analytics", "shortcut used: $name")
    }
}
