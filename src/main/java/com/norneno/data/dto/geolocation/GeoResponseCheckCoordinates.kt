/*
 * Maps two response keys; Gson treats "data.qc_geo" as one literal key, not a path.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoResponseCheckCoordinates(
    @SerializedName("addresstype") val addressType: String?,
    @SerializedName("data.qc_geo") val dataQcGeo: String?,
) : Serializable
