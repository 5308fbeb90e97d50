/*
 * Holds the JSON key names for a value and a toponym.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

data class GeoValueParamsKeys(
    @SerializedName("value") var value: String,
    @SerializedName("toponym") var toponym: String
)
