// Stand-in for the analytics SDKs (menu categories and dishes), which can't run here: it only logs.
package analytics

import android.util.Log

object CategoryAnalytics {

    fun logImageOpened() {
        Log.i("Analytics", "category: dish image opened")
    }

    fun logParameterChanged() {
        Log.i("Analytics", "category: dish parameter changed")
    }

    fun onSwitchedTo() {
        Log.i("Analytics", "category: switched to categories")
    }
}
