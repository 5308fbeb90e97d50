/*
 * Reports whether location use is blocked by combining the runtime fine-location permission with
 * the system location switch.
 */
package utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

object LocationChecks {

    /**
     * Геолокация выключена или приложению не дано разрешение на неё.
     */
    fun isLocationDisabled(context: Context): Boolean {
        // Location counts as disabled when there is no LocationManager service.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return true
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Only ACCESS_FINE_LOCATION is checked, so coarse permission alone still reports disabled.
        return !granted || !LocationManagerCompat.isLocationEnabled(manager)
    }
}
