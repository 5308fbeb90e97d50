package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoResponseCheckCoordinates(
    @SerializedName("addresstype") val addresstype: String?,
    @SerializedName("data.qc_geo") val dataCqcGeo: String?,
) : Serializable
