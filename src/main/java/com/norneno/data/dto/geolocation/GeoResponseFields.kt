/*
 * Maps, by Gson serialized names, the JSON fields that hold a geolocation result's title,
 * description, address parts and coordinates.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each field is Any?, so Gson stores whatever JSON arrives there: a string, a Double, a map or a
 * list.
 */
data class GeoResponseFields(
    @SerializedName("title") val display: Any?,
    @SerializedName("description") val description: Any?,

    @SerializedName("country") val country: Any?,
    @SerializedName("city") val city: Any?,
    @SerializedName("street") val street: Any?,
    @SerializedName("house") val house: Any?,
    @SerializedName("building") val building: Any?,
    @SerializedName("apartment") val apartment: Any?,
    @SerializedName("zip_code") val zipCode: Any?,
    @SerializedName("latitude") val latitude: Any?,
    @SerializedName("longitude") val longitude: Any?,
    @SerializedName("address_line_1") val addressLine1: Any?
) : Serializable
