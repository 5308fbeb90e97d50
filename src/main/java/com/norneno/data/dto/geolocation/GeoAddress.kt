/*
 * Fills an address from an arbitrary location object by evaluating one rule per field, taken from
 * a GeoResponseFields. build passes each rule to resolveField. A string rule is treated as a path
 * for GeoPathResolver, and a null rule gives an empty value. Any other rule is parsed by
 * GeoParamsParser into an action that either finds a value by keys or splits a resolved string.
 * Each build call reassigns every string field and leaves checkCoordinates as it was.
 */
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
        /**
         * Passes an empty string for all twelve string fields, so checkCoordinates keeps its
         * default of true.
         */
        fun newInstance(): GeoAddress {
            return GeoAddress("", "", "", "", "", "", "", "", "", "", "", "")
        }
    }

    private fun resolvePath(path: String, location: Any?): String = GeoPathResolver.instance.resolve(path, location)

    private fun resolveField(any: Any?, location: Any?): String {
        return when (any) {
            is String -> resolvePath(any, location)
            // A missing rule leaves the field empty rather than null.
            null -> ""
            else -> {
                // Any non-string rule is turned into params, and params.action selects how the
                // value is derived.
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

                        // Both delimiter and position are required, and if either is missing the
                        // field is empty. For example, a resolved "Main St,12" with delimiter ","
                        // and position 1 gives "12", while position 2 or -1 gives "" through
                        // getOrElse.
                        if (delimiter != null && position != null) {
                            val path = resolvePath(params.path, location)
                            val array = path.split(delimiter)
                            result = array.getOrElse(position) { "" }
                        } else {
                            result = ""
                        }
                    }
                    else -> {
                        // An action other than FIND or SPLIT yields an empty field.
                        result = ""
                    }
                }
                result
            }
        }
    }

    /**
     * A null geo turns every rule into null, so this call blanks all twelve string fields.
     */
    fun build(geo: GeoResponseFields?, location: Any?) {
        display = resolveField(geo?.display, location)
        description = resolveField(geo?.description, location)
        country = resolveField(geo?.country, location)
        city = resolveField(geo?.city, location)
        street = resolveField(geo?.street, location)
        house = resolveField(geo?.house, location)
        building = resolveField(geo?.building, location)
        apartment = resolveField(geo?.apartment, location)
        zipCode = resolveField(geo?.zipCode, location)
        latitude = resolveField(geo?.latitude, location)
        longitude = resolveField(geo?.longitude, location)
        addressLine1 = resolveField(geo?.addressLine1, location)
    }

    /**
     * Only street is checked, so an address with an empty city or house still counts as complete.
     */
    fun isAddressComplete(): Boolean {
        return street.isNotEmpty()
    }
}
