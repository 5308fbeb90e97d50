/*
 * Reads a DaysOfWeek from either a JSON array of strings or an object whose values are strings,
 * keeping their order and dropping the keys. It always writes back an array. Read failures are
 * printed and swallowed.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.foods.DaysOfWeek
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DaysOfWeekSerializer : JsonDeserializer<DaysOfWeek>, JsonSerializer<DaysOfWeek> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DaysOfWeek {
        // Created before the try, so days read before a failure are kept.
        val days = mutableListOf<String>()
        try {
            // Any other shape, including null or a primitive, leaves the list empty.
            if (json is JsonArray)
                for (day in json) day.asString?.let { days.add(it) }

            if (json is JsonObject)
                // Object keys are ignored, e.g. {"a":"x","b":"y"} yields [x, y].
                for ((_, day) in json.entrySet()) day.asString?.let { days.add(it) }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return DaysOfWeek(days)
    }

    override fun serialize(src: DaysOfWeek?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val daysArray = JsonArray()
        // A null source or null days list gives an empty array.
        src?.days?.forEach { daysArray.add(it) }
        return daysArray
    }
}
