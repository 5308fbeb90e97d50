/*
 * Pairs the variable and fixed parts of a geocoding settings object, and Gson sets either part to
 * null when its key is absent.
 */
package com.norneno.data.dto.geolocation

import com.norneno.data.dto.geolocation.GeoFieldsConstants

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoFields(
    @SerializedName("mutables") val mutables: GeoFieldsMutables?,
    @SerializedName("constants") val constants: GeoFieldsConstants?
) : Serializable
