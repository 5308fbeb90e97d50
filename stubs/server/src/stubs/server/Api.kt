// Stand-in for the restaurant chain's server, for running and testing the app here:
// what a handler gets (ApiRequest), how it fails (ApiError) and the router that picks the handler of a path.
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import java.net.URLDecoder

/** One request as a handler sees it: [path] is below /api/ without slashes at its ends ("app/version"). */
class ApiRequest(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Headers,
    val body: String,
    /** Values of the `{name}` segments of the route that matched. */
    val pathParams: Map<String, String> = emptyMap(),
) {
    fun header(name: String): String? = headers.getFirst(name)?.trim()?.takeIf { it.isNotEmpty() }

    /** Session token of a signed-in client, if the app sent one. */
    val token: String? get() = header("X-Client-Token")
    val cityId: Int? get() = header("X-City-Id")?.toIntOrNull()
    val branchId: Int? get() = header("X-Branch-Id")?.toIntOrNull()

    /** The body as a JSON object; null when the body is empty or not a JSON object. */
    val json: JsonObject? by lazy {
        try {
            JsonParser.parseString(body).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        }
    }

    private val form: Map<String, String> by lazy { if (json == null) parseQuery(body) else emptyMap() }

    /** A value named [name] from the query, the JSON body or a form body, in that order. */
    fun param(name: String): String? =
        query[name] ?: json?.value(name)?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: form[name]

    fun intParam(name: String): Int? = param(name)?.trim()?.toIntOrNull()

    /** [param] that must be there, else error 400. */
    fun requireParam(name: String): String =
        param(name)?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "parameter '$name' missing")

    fun requireIntParam(name: String): Int =
        requireParam(name).trim().toIntOrNull() ?: throw ApiError(400, "parameter '$name' is not a number")

    internal fun withPathParams(params: Map<String, String>) = ApiRequest(method, path, query, headers, body, params)

    companion object {
        fun parseQuery(text: String?): Map<String, String> {
            if (text.isNullOrBlank()) return emptyMap()
            return text.split("&").filter { it.isNotEmpty() }.associate { pair ->
                val name = pair.substringBefore("=")
                val value = if (pair.contains("=")) pair.substringAfter("=") else ""
                URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
        }
    }
}

/** An answer with `error: {code, description}` instead of data. */
class ApiError(val code: Int, val description: String) : Exception(description)

/** Gives the `data` of the answer (any value Gson can write, or a JSON tree) or throws [ApiError]. */
typealias Handler = (ApiRequest) -> Any?

/** Maps "METHOD path" to a handler; a path segment `{name}` matches any one segment. */
class Router {
    private class Route(val method: String, val segments: List<String>, val handler: Handler)

    private val routes = ArrayList<Route>()

    fun get(path: String, handler: Handler) = add("GET", path, handler)
    fun post(path: String, handler: Handler) = add("POST", path, handler)
    fun put(path: String, handler: Handler) = add("PUT", path, handler)
    fun delete(path: String, handler: Handler) = add("DELETE", path, handler)

    fun add(method: String, path: String, handler: Handler) {
        routes.add(Route(method.uppercase(), split(path), handler))
    }

    fun dispatch(request: ApiRequest): Any? {
        val segments = split(request.path)
        var pathKnown = false
        for (route in routes) {
            val params = match(route.segments, segments) ?: continue
            pathKnown = true
            if (route.method == request.method) return route.handler(request.withPathParams(params))
        }
        if (pathKnown) throw ApiError(405, "method ${request.method} not allowed for ${request.path}")
        throw ApiError(404, "unknown path ${request.path}")
    }

    private fun split(path: String) = path.trim('/').split('/').filter { it.isNotEmpty() }

    private fun match(pattern: List<String>, segments: List<String>): Map<String, String>? {
        if (pattern.size != segments.size) return null
        val params = HashMap<String, String>()
        for (i in pattern.indices) {
            val part = pattern[i]
            if (part.startsWith("{") && part.endsWith("}")) params[part.substring(1, part.length - 1)] = segments[i]
            else if (part != segments[i]) return null
        }
        return params
    }
}
