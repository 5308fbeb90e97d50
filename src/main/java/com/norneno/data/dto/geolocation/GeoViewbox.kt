/*
 * Gives a field name and a format string, and turns a city's district polygons into a formatted
 * bounding box.
 */
package com.norneno.data.dto.geolocation

import com.norneno.data.dto.locations.City
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class GeoViewbox(
    @SerializedName("field") val field: String?,
    @SerializedName("format") val format: String?
) {
    val name: String?
        get() = this.field

    fun buildViewbox(city: City?): String? {
        city ?: return null
        val districts = city.districts ?: return null

        // Each bound starts at the opposite end of its range, so the first point read replaces all
        // four.
        var minLat = 90.0
        var maxLat = -90.0
        var minLon = 180.0
        var maxLon = -180.0

        for (district in districts) {
            val coordinates = district.polygons?.coordinates ?: continue
            for (coordinatesGroup in coordinates) {
                for (coordinate in coordinatesGroup) {
                    // The first element of each point is taken as latitude and the second as
                    // longitude.
                    val lat = coordinate[0].toDouble()
                    val lon = coordinate[1].toDouble()
                    if (lat < minLat) minLat = lat
                    if (lat > maxLat) maxLat = lat
                    if (lon < minLon) minLon = lon
                    if (lon > maxLon) maxLon = lon
                }
            }
        }

        // If no point was read, the bounds keep their start values and the result is null; a null
        // format also gives null. For points (55.1, 37.2) and (55.9, 37.8), the format receives
        // 55.1, 37.2, 55.9, 37.8, and Locale.US writes dots as decimal separators.
        return if (minLat != 90.0 && maxLat != -90.0 && minLon != 180.0 && maxLon != -180.0) {
            String.format(Locale.US, format ?: return null, minLat, minLon, maxLat, maxLon)
        } else null
    }

}
