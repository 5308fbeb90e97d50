package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

data class GeoResponseFind(
    @c_2("path") val path: String?,
    @c_2("type") val type: String?
) : Serializable
