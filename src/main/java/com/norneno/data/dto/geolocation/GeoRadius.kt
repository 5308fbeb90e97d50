/*
 * Describes a radius search area and builds the nested parameter object for it.
 * GeoProtocol.buildSearchQuery adds that object under the name given by name.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import query.QueryParams

data class GeoRadius(
    @SerializedName("field") val field: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("fields") val fields: GeoRadiusFields?,
    @SerializedName("values") val values: GeoRadiusValues?,
) {

    val name: String?
        get() = this.field

    fun buildObject(lat: String?, lon: String?): QueryParams {
        val result = QueryParams()

        val latitude = fields?.latitude
        val longitude = fields?.longitude
        val distance = fields?.distance
        val distanceValue = values?.distance

        // If the coordinates, any of the three parameter names or the distance value is missing,
        // an empty object is returned instead of a partial one.
        if (lat == null || lon == null || latitude == null || longitude == null || distance == null || distanceValue == null) {
            return result
        }

        result.put(latitude, lat)
        result.put(longitude, lon)
        result.put(distance, distanceValue)

        return result
    }
}
