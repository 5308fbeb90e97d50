package com.norneno.data.dto.geolocation

import annotation.SerializedName

data class GeoRadiusFields(
    @SerializedName("latitude") val latitude: String?,
    @SerializedName("longitude") val longitude: String?,
    @SerializedName("distance") val distance: String?,
)
