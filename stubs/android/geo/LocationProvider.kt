// Stand-in for the device's location services (none here): there is never a location.
package geo

import android.content.Context
import android.location.Location

object LocationProvider {

    fun requestLocation(context: Context, callback: (Location?) -> Unit) {
        callback(null)
    }
}
