// Stand-in for the analytics SDKs (basket screen), which can't run here: it only logs.
package g1

import android.util.Log

object BasketTracker {

    fun trackOpen() {
        Log.i("Analytics", "basket opened")
    }
}
