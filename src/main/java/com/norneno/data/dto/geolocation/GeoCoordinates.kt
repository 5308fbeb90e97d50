/*
 * A latitude and longitude pair; it is Serializable, so Java serialization can store it.
 */
package com.norneno.data.dto.geolocation

import java.io.Serializable

data class GeoCoordinates(
    val latitude: Double,
    val longitude: Double
) : Serializable
