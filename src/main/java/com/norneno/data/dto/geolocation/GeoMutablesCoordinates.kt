package com.norneno.data.dto.geolocation

import annotation.SerializedName

data class GeoMutablesCoordinates(
    @SerializedName("field") val field: String?,
    @SerializedName("format") val format: String?
)
