/*
 * Holds a parameter name and format template for combined coordinates.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

data class GeoMutablesCoordinates(
    @SerializedName("field") val field: String?,
    @SerializedName("format") val format: String?
)
