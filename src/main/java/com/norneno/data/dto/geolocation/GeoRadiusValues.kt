/*
 * Holds the distance value that GeoRadius.buildObject sends with the radius.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

data class GeoRadiusValues(
    @SerializedName("distance") val distance: String?,
)
