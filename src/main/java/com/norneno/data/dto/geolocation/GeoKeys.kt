/*
 * Collects literal key strings for coordinates, place and search, the get and post names, and the
 * object and array kinds.
 */
package com.norneno.data.dto.geolocation

object GeoKeys {
    const val LAT = "latitude"
    const val LON = "longitude"
    const val COUNTRY = "country"
    const val CITY = "city"
    const val SEARCH = "search"
    const val GET = "get"
    const val POST = "post"
    const val OBJECT = "object"
    const val ARRAY = "array"
}
