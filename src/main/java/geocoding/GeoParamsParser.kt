/*
 * Turns any object, such as a parsed JSON map, into ValueWithParams by converting it to a Gson
 * tree and reading that tree back.
 */
package geocoding

import com.google.gson.Gson
import com.norneno.data.dto.geolocation.ValueWithParams

/**
 * Правило протокола геокодера (JSON-объект) в ValueWithParams.
 */
class GeoParamsParser {

    private val gson = Gson()

    fun parse(any: Any): ValueWithParams = gson.fromJson(gson.toJsonTree(any), ValueWithParams::class.java)

    companion object {
        val instance = GeoParamsParser()
    }
}
