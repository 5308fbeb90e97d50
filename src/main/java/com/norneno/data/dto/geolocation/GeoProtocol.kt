/*
 * Describes a geocoding service read from JSON and turns it into query parameters for reverse
 * lookups and address searches. Both builders start from params supplied by ConfigHolder, or from
 * an empty QueryParams. They then add entries whose names come from fields.mutables. Search
 * requests also read the saved country and the current city from AppModeHolder. They narrow the
 * search by radius or viewbox when those apply, and otherwise name the country and city.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale
import query.QueryParams
import m1.AppModeHolder
import settings.ConfigHolder

data class GeoProtocol(
    @SerializedName("url") val url: String?,
    @SerializedName("method") val method: HttpMethod?,
    @SerializedName("type") val type: String?,
    @SerializedName("headers") val headers: Map<String, String>?,
    @SerializedName("fields") val fields: GeoFields?,
    @SerializedName("response") val response: GeoResponse?,
) : Serializable {

    fun buildReverseQuery(point: GeoCoordinates?): QueryParams? {
        val lat = point?.latitude
        val lon = point?.longitude

        // Without both coordinates there is nothing to look up, so the caller gets null instead of
        // params.
        if (lat == null || lon == null) {
            return null
        }

        val params = ConfigHolder.reverseParams() ?: QueryParams()

        val mutables = fields?.mutables

        val coordinates = mutables?.coordinates

        // A combined coordinates field takes precedence over separate latitude and longitude
        // fields.
        if (coordinates != null) {
            // Locale.US keeps a dot as the decimal separator; for example, format "%f,%f" with
            // 55.75 and 37.62 gives "55.750000,37.620000".
            params.put(coordinates.field, coordinates.format?.let { String.format(Locale.US, it, lat, lon) })

            return params
        }

        val latitudeField = mutables?.latitude

        val longitudeField = mutables?.longitude

        // With neither a combined field nor both separate fields configured, the result is null
        // and the configured params are dropped.
        if (latitudeField == null || longitudeField == null) {
            return null
        }

        params.put(latitudeField, lat.toString())
        params.put(longitudeField, lon.toString())

        return params
    }

    fun buildSearchQuery(address: String): QueryParams {
        val params = ConfigHolder.searchParams() ?: QueryParams()

        val mutables = fields?.mutables

        val country = AppModeHolder.savedCountry()
        val cityIn = AppModeHolder.currentCity

        var shouldAddCityAndCountry = true

        // Если область поиска задана радиусом или viewbox, страна и город в запрос не добавляются
        var radius: GeoRadius? = mutables?.radius
        if (radius != null) {
            // The radius object is added only when the current city's coordinates report
            // areInitCoordinates() as true.
            val isInitializeRegion = cityIn?.coordinates?.areInitCoordinates() == true

            if (isInitializeRegion) {
                params.putObject(radius.name, radius.buildObject(cityIn?.coordinates?.latitude.toString(), cityIn?.coordinates?.longitude.toString()))
                shouldAddCityAndCountry = false
            }
        }

        val viewbox = mutables?.viewbox

        if (viewbox != null) {
            // The viewbox is added only when buildViewbox returns a non-null value for the current
            // city.
            if (viewbox.buildViewbox(cityIn) != null) {
                params.put(viewbox.name, viewbox.buildViewbox(cityIn))
                shouldAddCityAndCountry = false
            }
        }

        var searchAddress = ""

        if (shouldAddCityAndCountry) {
            // Each of country and city goes into its own parameter when a field name is
            // configured, or else is prefixed to the free text; for example, with no such fields,
            // Russia, Moscow and "Lenina 1" give "Russia, Moscow, Lenina 1".
            country?.name?.apply {
                mutables?.country?.let {
                    params.put(it, this)
                } ?: run {
                    searchAddress += "$this, "
                }
            }

            cityIn?.name?.let { inCity ->
                mutables?.city?.let {
                    params.put(it, inCity)
                } ?: run {
                    searchAddress += "$inCity, "
                }
            }
        }

        params.run {
            // Without a configured search field the address is not sent, but the params are still
            // returned.
            mutables?.search?.let { put(it, "$searchAddress$address") }
        }

        return params
    }
}
