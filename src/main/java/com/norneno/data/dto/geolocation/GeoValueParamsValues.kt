/*
 * Wraps a single toponym string that Gson reads from "toponym".
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

data class GeoValueParamsValues(
    @SerializedName("toponym") var toponym: String
)
