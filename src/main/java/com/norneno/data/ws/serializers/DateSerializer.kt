/*
 * Converts Date values to and from strings in year-month-day hour:minute:second form. The time
 * zone comes from AppModeHolder.
 */
package com.norneno.data.ws.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import datetime.DateFormatter
import java.lang.reflect.Type
import java.util.Date
import m1.AppModeHolder

class DateSerializer : JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * Built lazily on first use, so the time zone is read at that moment and not when the
     * serializer is created.
     */
    private val formatter : DateFormatter by lazy {
        return@lazy DateFormatter("yyyy-MM-dd HH:mm:ss").also { it.timeZone = AppModeHolder.getTimeZone() }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Date {
        // Any parse exception or null result yields the current time, so bad input never surfaces
        // as an error.
        return try { formatter.parse(json.asString) ?: Date() } catch (e: Exception) { Date() }
    }

    override fun serialize(src: Date, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(formatter.format(src))
    }
}
