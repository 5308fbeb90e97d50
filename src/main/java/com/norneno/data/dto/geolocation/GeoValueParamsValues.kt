package com.norneno.data.dto.geolocation

import ea.c_2

data class GeoValueParamsValues(
    @c_2("toponym") var toponym: String
)
