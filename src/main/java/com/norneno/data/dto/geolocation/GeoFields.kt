package com.norneno.data.dto.geolocation

import geoconfig.GeoConstants

import serialization.SerializedName

import java.io.Serializable

data class GeoFields(
    @SerializedName("mutables") val mutables: GeoFieldsMutables?,
    @SerializedName("constants") val constants: GeoConstants?
) : Serializable
