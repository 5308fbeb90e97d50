/*
 * Pairs a JSON path with a type string, both nullable, for Gson.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoResponseFind(
    @SerializedName("path") val path: String?,
    @SerializedName("type") val type: String?
) : Serializable
