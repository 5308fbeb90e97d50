package com.norneno.data.dto.geolocation

import annotation.SerializedName

data class GeoRadiusValues(
    @SerializedName("distance") val distance: String?,
)
