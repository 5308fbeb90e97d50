/*
 * Holds the fixed options format, addressdetails and limit as nullable strings, read from JSON
 * keys of the same names.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoFieldsConstants(
    @SerializedName("format") val format: String?,
    @SerializedName("addressdetails") val addressDetails: String?,
    @SerializedName("limit") val limit: String?
) : Serializable
