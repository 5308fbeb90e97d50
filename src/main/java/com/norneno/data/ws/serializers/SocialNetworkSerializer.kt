/*
 * Converts SocialNetwork to and from a flat JSON object of string keys and string values. A JSON
 * array on input maps to a SocialNetwork with a null map, while an object maps to a filled map.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.about.SocialNetwork
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.HashMap

class SocialNetworkSerializer : JsonDeserializer<SocialNetwork>, JsonSerializer<SocialNetwork> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): SocialNetwork {
        // Any array, empty or not, yields a null map rather than an empty one.
        if (json is JsonArray) return SocialNetwork(null)
        val entries = json.asJsonObject.entrySet()
        val map = HashMap<String, String>()
        for ((key, value) in entries) {
            // Each value must read as a string, so a nested object value throws here.
            map[key] = value.asString
        }
        return SocialNetwork(map)
    }

    override fun serialize(src: SocialNetwork, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val socialNetworks = src.socialNetworks
        val jsonObject = JsonObject()

        // A null map writes an empty object. Reading that back gives an empty map rather than
        // null, so the round trip is not exact.
        socialNetworks?.forEach { (key, value) -> jsonObject.add(key, JsonPrimitive(value)) }

        return jsonObject
    }
}
