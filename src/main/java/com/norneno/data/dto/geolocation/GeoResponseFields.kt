package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

data class GeoResponseFields(
    @c_2("title") val display: Any?,
    @c_2("description") val description: Any?,

    @c_2("country") val country: Any?,
    @c_2("city") val city: Any?,
    @c_2("street") val street: Any?,
    @c_2("house") val house: Any?,
    @c_2("building") val building: Any?,
    @c_2("apartment") val apartment: Any?,
    @c_2("zip_code") val zipCode: Any?,
    @c_2("latitude") val latitude: Any?,
    @c_2("longitude") val longitude: Any?,
    @c_2("address_line_1") val addressLine1: Any?
) : Serializable
