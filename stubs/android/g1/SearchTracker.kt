// Stand-in for the analytics SDKs (city search), which can't run here: it only logs.
package g1

import android.util.Log

object SearchTracker {

    fun track() {
        Log.i("Analytics", "search opened")
    }
}
