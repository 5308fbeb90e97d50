// Stand-in for the analytics SDKs (reviews), which can't run here: it only logs.
package analytics

import android.util.Log

object AnalyticsHelper {

    fun onUpdateRequested() {
        Log.i("Analytics", "reviews: update requested")
    }

    fun logWriteFeedbackClick() {
        Log.i("Analytics", "reviews: write a review")
    }
}
