package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName as c_2

data class GeoValueParamsValues(
    @c_2("toponym") var toponym: String
)
