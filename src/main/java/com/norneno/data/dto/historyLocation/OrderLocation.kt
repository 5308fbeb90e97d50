package com.norneno.data.dto.historyLocation

import com.google.gson.annotations.SerializedName as c_2

data class OrderLocation(
    @c_2("latitude")
    val latitude: String?,
    @c_2("longitude")
    val longitude: String?
)
