// Stand-in for the analytics SDKs (a list reloaded by the user), which can't run here: it only logs.
package g1

import android.util.Log

object ReloadTracker {

    fun onReload() {
        Log.i("Analytics", "list reloaded")
    }
}
