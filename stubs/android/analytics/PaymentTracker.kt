// Stand-in for the analytics SDKs (checkout), which can't run here: it only logs.
package analytics

import android.util.Log

object PaymentTracker {

    fun trackDeliveryMode(isPickup: Boolean) {
        Log.i("Analytics", "checkout: " + if (isPickup) "pickup" else "delivery")
    }

    fun trackPaymentType(name: String) {
        Log.i("Analytics", "checkout: payment $name")
    }
}
