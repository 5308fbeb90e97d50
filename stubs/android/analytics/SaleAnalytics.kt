// Stand-in for the analytics SDKs (the sales section), which can't run here: it only logs.
package analytics

import android.util.Log

object SaleAnalytics {

    fun trackDetailClick() {
        Log.i("Analytics", "sale: description opened or closed")
    }
}
