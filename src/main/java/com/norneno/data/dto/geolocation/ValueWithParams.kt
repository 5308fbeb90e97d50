/*
 * Describes how to get a value at a JSON path: the action is split or find, with settings for
 * delimiter, position, type, keys and values.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

data class ValueWithParams(
    @SerializedName("action") var action: GeoValueParamsAction?,
    @SerializedName("path") var path: String,
    @SerializedName("delimiter") var delimiter: String?,
    @SerializedName("position") var position: Int?,
    @SerializedName("type") var type: String?,
    @SerializedName("keys") var keys: GeoValueParamsKeys?,
    @SerializedName("values") var values: GeoValueParamsValues?
)
