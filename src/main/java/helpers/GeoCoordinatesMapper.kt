/*
 * Computes one map centre for a set of pickup locations.
 */
package helpers

import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.pickup.PickupAddress

object GeoCoordinatesMapper {

    /**
     * Центр заведений с заданными координатами; null, если таких нет.
     */
    fun fromPickupAddresses(addresses: List<PickupAddress>?): GeoCoordinates? {
        // Only coordinates that pass areInitCoordinates take part, and addresses without
        // coordinates are skipped.
        val points = addresses.orEmpty().mapNotNull { it.coordinates?.takeIf { c -> c.areInitCoordinates() } }
        if (points.isEmpty()) return null
        val latitudes = points.map { it.latitude!!.toDouble() }
        val longitudes = points.map { it.longitude!!.toDouble() }
        // Takes the middle of the bounding box, not the mean; for example, latitudes 50, 51 and 55
        // give (50+55)/2 = 52.5.
        return GeoCoordinates((latitudes.min() + latitudes.max()) / 2, (longitudes.min() + longitudes.max()) / 2)
    }
}
