package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

import geocoding.GeoParamsParser
import geocoding.GeoPathResolver

data class GeoAddress(
    @SerializedName("title") var display: String = "",
    @SerializedName("description") var description: String = "",
    @SerializedName("country") var country: String = "",
    @SerializedName("city") var city: String = "",
    @SerializedName("street") var street: String = "",
    @SerializedName("house") var house: String = "",
    @SerializedName("building") var building: String = "",
    @SerializedName("apartment") var apartment: String = "",
    @SerializedName("zip_code") var zipCode: String = "",
    @SerializedName("latitude") var latitude: String = "",
    @SerializedName("longitude") var longitude: String = "",
    @SerializedName("address_line_1") var addressLine1: String = "",
    var checkCoordinates: Boolean = true
) {

    companion object {
        fun newInstance(): GeoAddress {
            return GeoAddress("", "", "", "", "", "", "", "", "", "", "", "")
        }
    }

    private fun decode(path: String, location: Any?): String = GeoPathResolver.instance.resolve(path, location)

    private fun encode(any: Any?, location: Any?): String {
        return when (any) {
            is String -> decode(any, location)
            null -> ""
            else -> {
                val params = GeoParamsParser.instance.parse(any)
                val result: String
                when (params.action) {
                    GeoValueParamsAction.FIND -> {
                        result = GeoPathResolver.instance.resolveWithKeys(
                            params.path, params.values?.toponym, params.keys?.value, params.keys?.toponym, location
                        )
                    }
                    GeoValueParamsAction.SPLIT -> {
                        val delimiter = params.delimiter
                        val position = params.position

                        if (delimiter != null && position != null) {
                            val path = decode(params.path, location)
                            val array = path.split(delimiter)
                            result = array.getOrElse(position) { "" }
                        } else {
                            result = ""
                        }
                    }
                    else -> {
                        result = ""
                    }
                }
                result
            }
        }
    }

    fun build(geo: GeoResponseFields?, location: Any?) {
        display = encode(geo?.display, location)
        description = encode(geo?.description, location)
        country = encode(geo?.country, location)
        city = encode(geo?.city, location)
        street = encode(geo?.street, location)
        house = encode(geo?.house, location)
        building = encode(geo?.building, location)
        apartment = encode(geo?.apartment, location)
        zipCode = encode(geo?.zipCode, location)
        latitude = encode(geo?.latitude, location)
        longitude = encode(geo?.longitude, location)
        addressLine1 = encode(geo?.addressLine1, location)
    }

    fun isAddressComplete(): Boolean {
        return street.isNotEmpty()
    }
}
