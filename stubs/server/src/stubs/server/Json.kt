// Stand-in for the restaurant chain's server, for running and testing the app here:
// small helpers over Gson's JSON tree used by the stub's data loading and handlers.
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/** Writes answers: nulls are kept, so every field of an answer is present. */
internal val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

internal fun readJsonObject(file: File): JsonObject {
    require(file.isFile) { "stub server data file missing: ${file.absolutePath}" }
    return JsonParser.parseString(file.readText(Charsets.UTF_8)).asJsonObject
}

internal fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    else -> gson.toJsonTree(value)
}

internal fun jsonOf(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().apply { pairs.forEach { (key, value) -> add(key, toJson(value)) } }

internal fun jsonArrayOf(items: Iterable<Any?>): JsonArray =
    JsonArray().apply { items.forEach { add(toJson(it)) } }

internal fun JsonObject.value(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }

internal fun JsonObject.str(name: String): String? = value(name)?.asString

internal fun JsonObject.int(name: String): Int? = value(name)?.asInt

internal fun JsonObject.double(name: String): Double? = value(name)?.asDouble

internal fun JsonObject.obj(name: String): JsonObject? = value(name)?.takeIf { it.isJsonObject }?.asJsonObject

internal fun JsonObject.objects(name: String): List<JsonObject> =
    value(name)?.asJsonArray?.map { it.asJsonObject } ?: emptyList()

internal fun JsonObject.need(name: String): JsonElement =
    value(name) ?: throw IllegalStateException("stub server data: '$name' missing in $this")

/** A copy of this object with the fields of [overrides] put over it (one level deep). */
internal fun JsonObject.overriddenBy(vararg overrides: JsonObject?): JsonObject {
    val result = deepCopy()
    overrides.filterNotNull().forEach { over -> over.entrySet().forEach { (key, value) -> result.add(key, value.deepCopy()) } }
    return result
}
