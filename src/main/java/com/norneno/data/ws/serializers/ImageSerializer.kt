/*
 * Deserializes Image through a separate Gson instance and returns null for any input that is not
 * an object.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.Image
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class ImageSerializer : JsonDeserializer<Image> {

    /**
     * Uses its own Gson rather than the context, which would route back into this deserializer
     * wherever it is registered for Image.
     */
    private val gson: Gson = GsonBuilder()
            .serializeNulls()
            .create()

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Image? {
        if (json !is JsonObject) {
            return null
        }
        // Passes typeOfT through, so the exact target type comes from the caller.
        return gson.fromJson(json, typeOfT)
    }

}
