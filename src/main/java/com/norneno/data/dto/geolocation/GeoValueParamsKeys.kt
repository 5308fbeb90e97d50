package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName as c_2

data class GeoValueParamsKeys(
    @c_2("value") var value: String,
    @c_2("toponym") var toponym: String
)
