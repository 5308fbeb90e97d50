/*
 * Converts a week schedule between a JSON object keyed by day number and an AboutWorkTime that
 * holds seven TimePeriods in order. On reading, each day's string is parsed by TimePeriod. On
 * writing, each day is printed back through its toString, so the two directions must agree.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.delivery.TimePeriod
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AboutWorkTimeWeekSerializer : JsonDeserializer<AboutWorkTime>, JsonSerializer<AboutWorkTime> {

    // Days of the week are keyed "1".."7"
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): AboutWorkTime {
        val jsonObject = json.asJsonObject
        // Key "1" lands at index 0. A missing key gives a null primitive, and reading its string
        // then throws, so all seven keys must be present.
        return (1..7).map { jsonObject.getAsJsonPrimitive(it.toString()) }
                .map { TimePeriod(it.asString) }
                .let { AboutWorkTime(it) }
    }

    override fun serialize(src: AboutWorkTime, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val days = src.days
        val jsonObject = JsonObject()
        for (day in 1..7) {
            // Day n reads index n-1, so days must hold at least seven entries or this throws.
            jsonObject.add(day.toString(), JsonPrimitive(days[day - 1].toString()))
        }
        return jsonObject
    }
}
