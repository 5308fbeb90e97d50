package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName as c_2

data class ValueWithParams(
    @c_2("action") var action: GeoValueParamsAction?,
    @c_2("path") var path: String,
    @c_2("delimiter") var delimiter: String?,
    @c_2("position") var position: Int?,
    @c_2("type") var type: String?,
    @c_2("keys") var keys: GeoValueParamsKeys?,
    @c_2("values") var values: GeoValueParamsValues?
)
