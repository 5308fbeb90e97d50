/*
 * Maps a TimePeriod to and from a single JSON string. It relies on TimePeriod's string constructor
 * and its toString producing matching formats.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.delivery.TimePeriod
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TimePeriodSerializer : JsonDeserializer<TimePeriod>, JsonSerializer<TimePeriod> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): TimePeriod {
        // A JSON object here throws when read as a string, and all parsing rules belong to
        // TimePeriod.
        return TimePeriod(json.asString)
    }

    override fun serialize(timePeriod: TimePeriod, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // Writes the toString output, so a round trip works only if that text is accepted by the
        // constructor.
        return JsonPrimitive(timePeriod.toString())
    }
}
