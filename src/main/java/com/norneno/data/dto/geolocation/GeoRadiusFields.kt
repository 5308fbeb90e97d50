/*
 * Gives the parameter names GeoRadius.buildObject uses for latitude, longitude and distance.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

data class GeoRadiusFields(
    @SerializedName("latitude") val latitude: String?,
    @SerializedName("longitude") val longitude: String?,
    @SerializedName("distance") val distance: String?,
)
