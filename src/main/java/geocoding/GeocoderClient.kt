/*
 * Loads geocoding protocols from the server once, then uses them for free-text address search and
 * for reverse lookup of a point against whatever HTTP endpoint a protocol describes. load skips
 * the request once ConfigHolder holds a search protocol, and otherwise passes the server response
 * to ProtocolsHandler before calling done. search and reverse read their protocol from
 * ConfigHolder, build query parameters and hand them to request. request runs an OkHttp call and
 * passes the parsed JSON to addresses, which maps it to GeoAddress items. Early exits call result
 * directly on the caller's thread, while network outcomes are posted to the main thread.
 */
package geocoding

import android.os.Handler
import android.os.Looper
import callback.RequestCallback
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.geolocation.GeoProtocol
import com.norneno.data.dto.geolocation.HttpMethod
import com.norneno.data.ws.response.GeocodingProtocolResponse
import com.norneno.presentation.feature.main.activity.ProtocolsHandler
import network.OkHttpClientHolder
import network.RequestExecutor
import network.ServerGson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import query.QueryParams
import requests.GeocodingRequest
import settings.ConfigHolder
import java.io.IOException

/**
 * Геокодер, которого описывают протоколы сервера: адреса по тексту и ближайший адрес точки (ответ - в главном потоке).
 */
object GeocoderClient {

    /**
     * OkHttp runs enqueue callbacks on its own threads, so results are posted through this
     * main-looper handler to reach UI code.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Протоколы с сервера, если их ещё нет, затем [done].
     */
    fun load(executor: RequestExecutor, done: () -> Unit) {
        // Only the search protocol is checked here, so once it is set done runs at once without a
        // request.
        if (ConfigHolder.searchProtocol != null) return done()
        val callback = RequestCallback<GeocodingProtocolResponse>()
        callback.setQuiet(true)
        // done is called only from this success branch.
        callback.onSuccess {
            ProtocolsHandler.instance(it)
            done()
        }
        executor.execute(GeocodingRequest(), callback)
    }

    fun search(text: String, result: (List<GeoAddress>) -> Unit) {
        // With no search protocol the caller gets an empty list synchronously.
        val protocol = ConfigHolder.searchProtocol ?: return result(emptyList())
        request(protocol, protocol.buildSearchQuery(text), result)
    }

    fun reverse(point: GeoCoordinates, result: (List<GeoAddress>) -> Unit) {
        val protocol = ConfigHolder.reverseProtocol ?: return result(emptyList())
        // buildReverseQuery may return null, which also ends in an empty list without a request.
        request(protocol, protocol.buildReverseQuery(point) ?: return result(emptyList()), result)
    }

    private fun request(protocol: GeoProtocol, params: QueryParams, result: (List<GeoAddress>) -> Unit) {
        // A missing or unparseable URL gives an empty list and no network call.
        val url = protocol.url?.toHttpUrlOrNull() ?: return result(emptyList())
        val builder = Request.Builder()
        // Protocol headers are added for both POST and GET.
        protocol.headers?.forEach { (name, value) -> builder.header(name, value) }
        if (protocol.method == HttpMethod.POST) {
            // POST sends the whole parameter map as one JSON body.
            builder.url(url).post(ServerGson.gson.toJson(params.toMap()).toRequestBody("application/json".toMediaType()))
        } else {
            val query = url.newBuilder()
            // String values go into the query unchanged, and other values are JSON-encoded first;
            // for example 5 becomes "5".
            params.toMap().forEach { (name, value) -> query.addQueryParameter(name, value as? String ?: ServerGson.gson.toJson(value)) }
            builder.url(query.build())
        }
        OkHttpClientHolder.client().newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A network failure is reported as an empty list rather than an error.
                handler.post { result(emptyList()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val json = try {
                    // use closes the response. The status code is not checked, so any body is
                    // parsed, and a read or parse failure yields null json.
                    response.use { JsonParser.parseString(it.body?.string().orEmpty()) }
                } catch (e: Exception) {
                    null
                }
                // JSON parsing runs on the OkHttp thread, and the mapping to addresses runs on the
                // main thread.
                handler.post { result(addresses(protocol, json)) }
            }
        })
    }

    /**
     * Адреса ответа: массив по пути find протокола (без него весь ответ - один адрес), поля - по путям протокола.
     */
    private fun addresses(protocol: GeoProtocol, json: JsonElement?): List<GeoAddress> {
        val find = protocol.response?.find
        // Without find, the whole response is one item, and null json gives no items. With find,
        // the element at the path must be a JsonArray, otherwise there are no items.
        val items = if (find == null) listOfNotNull(json) else (GeoPathResolver.instance.find(find.path.orEmpty(), json) as? JsonArray)?.toList()
        // Each item is filled through the protocol's field paths, and addresses that are not
        // complete are dropped.
        return items.orEmpty().map { GeoAddress.newInstance().apply { build(protocol.response?.fields, it) } }.filter { it.isAddressComplete() }
    }
}
