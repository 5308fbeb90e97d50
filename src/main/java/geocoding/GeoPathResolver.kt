/*
 * Follows a path of dot-separated keys through geocoder data given as a JsonElement, a JSON string
 * or any object Gson can serialize. Keys pick object fields and numeric keys pick array items; a
 * path that fails, or a result that is not a primitive, yields an empty string.
 */
package geocoding

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Значение по пути "a.b.0.c" в ответе геокодера.
 */
class GeoPathResolver {

    private val gson = Gson()

    /**
     * Objects, arrays and JSON null at the end of the path all give an empty string.
     */
    fun resolve(path: String, location: Any?): String = find(path, location)?.asText() ?: ""

    /**
     * В массиве по пути path ищет элемент, у которого поле keyToponym равно toponym, и возвращает его поле keyValue.
     */
    fun resolveWithKeys(path: String, toponym: String?, keyValue: String?, keyToponym: String?, location: Any?): String {
        val array = find(path, location) as? JsonArray ?: return ""
        val item = array.filterIsInstance<JsonObject>()
            .firstOrNull { keyToponym != null && it.get(keyToponym)?.asText() == toponym } ?: return ""
        return keyValue?.let { item.get(it)?.asText() } ?: ""
    }

    fun find(path: String, location: Any?): JsonElement? {
        // A String is parsed as JSON, and any other object is serialized with Gson.
        var element: JsonElement? = when (location) {
            null -> return null
            is JsonElement -> location
            is String -> gson.fromJson(location, JsonElement::class.java)
            else -> gson.toJsonTree(location)
        }
        // Empty segments are skipped, so "a..b" reads the same as "a.b". Example: "items.0.name"
        // reads the name of the first item; an index that is out of range or not a number gives
        // null.
        for (key in path.split('.').filter { it.isNotEmpty() }) {
            element = when (element) {
                is JsonObject -> element.get(key)
                is JsonArray -> key.toIntOrNull()?.takeIf { it in 0 until element.size() }?.let { element.get(it) }
                else -> null
            }
        }
        return element
    }

    /**
     * asString returns the text form of numbers and booleans too.
     */
    private fun JsonElement.asText(): String? = if (isJsonPrimitive) asString else null

    companion object {
        val instance = GeoPathResolver()
    }
}
