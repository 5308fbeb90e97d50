// Stand-in for the analytics SDKs (location screen), which can't run here: it only logs.
package g1

import android.util.Log

object LocationTracker {

    fun trackOpen() {
        Log.i("Analytics", "location opened")
    }
}
