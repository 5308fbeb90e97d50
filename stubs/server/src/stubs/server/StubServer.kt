// Stand-in for the restaurant chain's server, for running and testing the app here: HTTP+JSON on 127.0.0.1,
// answering from stubs/server/data and what the app sent (ServerState); under /api/ always HTTP 200 with the BaseResponse
// envelope (the geocoder, the payment page and /images/ answer in their own forms).
package stubs.server

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** One request as received, for tests. */
data class ReceivedRequest(
    val method: String,
    val path: String,
    val query: String?,
    val headers: Map<String, String>,
    val body: String,
)

class StubServer(val dataDir: File = File("stubs/server/data")) {

    /** settings.json as loaded (the settings version lives in [state]). */
    val settings: JsonObject = readJsonObject(File(dataDir, "settings.json"))
    val locations = Locations(readJsonObject(File(dataDir, "locations.json")))
    val menu = Menu(readJsonObject(File(dataDir, "menu.json")))
    val chats = Chats(readJsonObject(File(dataDir, "chat.json")))
    val reviews = Reviews(readJsonObject(File(dataDir, "reviews.json")))
    val history = OrderHistory()
    val state = ServerState(dataDir)
    val profiles = ProfileStore(File(dataDir, "bonuses.json"))

    /** Images the app sent (a review's photo), by the name they are served under at /images/. */
    val uploadedImages: MutableMap<String, ByteArray> = ConcurrentHashMap()

    private val received: MutableList<ReceivedRequest> = Collections.synchronizedList(ArrayList())

    /** Everything received, as "METHOD /path" (no query), oldest first. */
    val requests: List<String> get() = synchronized(received) { received.map { "${it.method} ${it.path}" } }

    /** Everything received with query, app headers and body, oldest first. */
    val receivedRequests: List<ReceivedRequest> get() = synchronized(received) { received.toList() }

    private val router = Router().apply {
        appApi(this@StubServer)
        clientApi(this@StubServer)
        branchApi(this@StubServer)
        offerApi(this@StubServer)
        saleApi(this@StubServer)
        chatApi(this@StubServer)
        aboutApi(this@StubServer)
        authApi(this@StubServer)
        vacancyApi(this@StubServer)
        reviewApi(this@StubServer)
        checkoutApi(this@StubServer)
        profileApi(this@StubServer)
        historyApi(this@StubServer)
    }

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = server?.address?.port ?: throw IllegalStateException("stub server not started")

    val baseUrl: String get() = "http://127.0.0.1:$port/api/"

    /** Starts listening on 127.0.0.1:[port]; 0 takes a free port. */
    fun start(port: Int = 0): StubServer {
        check(server == null) { "stub server already started" }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        // One thread: requests are handled one at a time, so the state needs no further locking.
        val pool = Executors.newSingleThreadExecutor { Thread(it, "stub-server").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        executor = pool
        log("listening on $baseUrl")
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val method = exchange.requestMethod.uppercase()
            val path = exchange.requestURI.rawPath ?: "/"
            val rawQuery = exchange.requestURI.rawQuery
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val appHeaders = APP_HEADERS.mapNotNull { name -> exchange.requestHeaders.getFirst(name)?.let { name to it } }.toMap()
            received.add(ReceivedRequest(method, path, rawQuery, appHeaders, body))
            log("<- $method $path" + (rawQuery?.let { "?$it" } ?: "") +
                (if (appHeaders.isEmpty()) "" else " $appHeaders") + (if (body.isEmpty()) "" else " body=$body"))

            if (serveOutside(exchange, path, ApiRequest.parseQuery(rawQuery))) return
            if (path.startsWith("/images/")) {
                sendImage(exchange, path.removePrefix("/images/"))
                return
            }
            val envelope = if (!path.startsWith(API_PREFIX)) {
                envelope(null, ApiError(404, "unknown path $path"))
            } else {
                val request = ApiRequest(method, path.removePrefix(API_PREFIX).trim('/'),
                    ApiRequest.parseQuery(rawQuery), exchange.requestHeaders, body)
                try {
                    envelope(router.dispatch(request), null)
                } catch (e: ApiError) {
                    envelope(null, e)
                } catch (e: FieldsError) {
                    envelope(null, null).apply { add("fields", e.fields) }
                } catch (e: Exception) {
                    log("handler failed: $e")
                    e.printStackTrace()
                    envelope(null, ApiError(500, "stub server error: $e"))
                }
            }
            val text = gson.toJson(envelope)
            log("-> $text")
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            send(exchange, text.toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            log("exchange failed: $e")
        } finally {
            exchange.close()
        }
    }

    private fun envelope(data: Any?, error: ApiError?): JsonObject {
        val envelope = JsonObject()
        envelope.add("data", toJson(data))
        if (error != null) envelope.add("error", jsonOf("code" to error.code, "description" to error.description))
        envelope.add("fields", JsonNull.INSTANCE)
        envelope.addProperty("timestamp", ServerState.nowSeconds().toString())
        envelope.add("system", JsonNull.INSTANCE)
        return envelope
    }

    /** Images the app sent as they were sent; images named in the data: a plain square coloured after the name. */
    private fun sendImage(exchange: HttpExchange, name: String) {
        uploadedImages[name]?.let { return send(exchange, it) }
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, name.hashCode())
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        send(exchange, bytes)
    }

    private fun send(exchange: HttpExchange, bytes: ByteArray) {
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val API_PREFIX = "/api/"
        val APP_HEADERS = listOf("X-Client-Token", "X-City-Id", "X-Branch-Id")

        /** Logs to stdout; an answer longer than 4000 characters is cut. */
        fun log(text: String) = println("[stub-server] " + if (text.length > 4000) text.take(4000) + "... (${text.length} chars)" else text)
    }
}

/** Starts the stub on port args[0] (default 8765) and runs until killed. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8765
    val server = StubServer().start(port)
    println(server.baseUrl)
    Thread.currentThread().join()
}
