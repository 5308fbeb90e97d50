package com.norneno.data.dto.geolocation

import ea.c_2

data class GeoValueParamsKeys(
    @c_2("value") var value: String,
    @c_2("toponym") var toponym: String
)
