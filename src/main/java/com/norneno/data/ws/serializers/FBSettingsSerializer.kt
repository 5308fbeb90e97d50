/*
 * Builds FBSettings from a JSON object's id and name strings and returns null for any input that
 * is not an object.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.settings.FBSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class FBSettingsSerializer : JsonDeserializer<FBSettings> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FBSettings? {
        if (json !is JsonObject) {
            return null
        }
        // A missing id or name key throws here rather than giving null.
        val id = json.getAsJsonPrimitive("id").asString
        val name = json.getAsJsonPrimitive("name").asString
        return FBSettings(id, name)
    }
}
