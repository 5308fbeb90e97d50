/*
 * Says how a service response is read; check_coordinates stays a raw string-to-string map.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoResponse(
    @SerializedName("find") val find: GeoResponseFind?,
    @SerializedName("fields") val fields: GeoResponseFields,
    @SerializedName("check_coordinates") val checkCoordinates: Map<String, String>?,
) : Serializable
