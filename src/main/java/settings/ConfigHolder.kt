/*
 * Keeps the geocoder's search and reverse protocols from the server in shared mutable state and
 * turns each protocol's constant fields into query parameters. saveProtocols has to run first.
 * Until it does, or when a protocol or its constants are missing, the matching params function
 * returns null.
 */
package settings

import com.norneno.data.dto.geolocation.GeoFieldsConstants
import com.norneno.data.dto.geolocation.GeoProtocol
import com.norneno.data.ws.response.GeocodingProtocolResponse
import query.QueryParams

/**
 * Протоколы геокодера с сервера (поиск адреса по тексту и адрес точки) и их постоянные параметры запроса.
 */
object ConfigHolder {

    var searchProtocol: GeoProtocol? = null
        private set
    var reverseProtocol: GeoProtocol? = null
        private set

    /**
     * A null response clears both protocols, so later params calls return null.
     */
    fun saveProtocols(protocols: GeocodingProtocolResponse.Data?) {
        searchProtocol = protocols?.search
        reverseProtocol = protocols?.reverse
    }

    fun searchParams(): QueryParams? = searchProtocol?.fields?.constants?.let { params(it) }

    fun reverseParams(): QueryParams? = reverseProtocol?.fields?.constants?.let { params(it) }

    /**
     * Builds a new QueryParams on every call.
     */
    private fun params(constants: GeoFieldsConstants) = QueryParams().apply {
        put("format", constants.format)
        put("addressdetails", constants.addressDetails)
        put("limit", constants.limit)
    }
}
