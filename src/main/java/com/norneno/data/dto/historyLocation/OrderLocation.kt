package com.norneno.data.dto.historyLocation

import ea.c_2

data class OrderLocation(
    @c_2("latitude")
    val latitude: String?,
    @c_2("longitude")
    val longitude: String?
)
