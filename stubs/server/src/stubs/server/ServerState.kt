// Stand-in for the restaurant chain's server, for running and testing the app here: what it holds in memory,
// seeded from data/ and changed by what the app sends; tests read it as StubServer.state.
package stubs.server

import com.google.gson.JsonObject
import java.io.File
import java.time.OffsetDateTime
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** A client as the server keeps it; its answer is the app's Client DTO. */
data class StubClient(
    val id: String,
    var phoneFormatId: String?,
    var phone: String?,
    var name: String?,
    /** "yyyy-MM-dd" */
    var dateOfBirth: String?,
    val referralCode: String?,
    var balance: Double,
    /** "man" or "woman" */
    var gender: String?,
    val qrCode: String?,
    val barCode: String?,
)

/** A message kept for a client; [time] in unix seconds. Its answer is the app's Notification DTO. */
data class KeptMessage(val id: String, val time: Long, val title: String?, val text: String)

/** An app release; the one with the highest [code] is the latest. */
data class Release(val code: Int, val name: String)

class ServerState(dataDir: File) {

    /** Clients by id. */
    val clients: MutableMap<String, StubClient> = ConcurrentHashMap()

    /** Session token to client id. */
    val sessions: MutableMap<String, String> = ConcurrentHashMap()

    /** Messages kept for each client id, oldest first. */
    val messages: MutableMap<String, MutableList<KeptMessage>> = ConcurrentHashMap()

    /** Favourite dish (Food) ids of each client id, in the order marked. */
    val favorites: MutableMap<String, MutableSet<Int>> = ConcurrentHashMap()

    /** Ids of the special offers each client id has used in its orders. */
    val usedOffers: MutableMap<String, MutableSet<String>> = ConcurrentHashMap()

    val releases: MutableList<Release> = Collections.synchronizedList(ArrayList())

    /** Orders the app sent, oldest first (CheckoutApi). */
    val orders: MutableList<StubOrder> = Collections.synchronizedList(ArrayList())

    /** Saved delivery addresses (the app's Address JSON with its id) of each client id (CheckoutApi). */
    val addresses: MutableMap<String, MutableList<JsonObject>> = ConcurrentHashMap()

    /** Ids of the orders that the payment page takes as paid (a test marks them); any other order stays unpaid. */
    val paidOrders: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    /** Sign-in codes, registrations and the captcha (AuthApi). */
    val auth = AuthStore()

    /** Version of the settings, as GET settings/version reports it. */
    @Volatile
    var settingsVersion: Int = 0

    private val messageIds = AtomicInteger(0)

    init {
        val clientsFile = readJsonObject(File(dataDir, "clients.json"))
        for (item in clientsFile.objects("clients")) {
            val client = parseClient(item)
            clients[client.id] = client
            item.value("tokens")?.asJsonArray?.forEach { sessions[it.asString] = client.id }
            for (message in item.objects("messages")) {
                val time = OffsetDateTime.parse(message.need("date").asString).toEpochSecond()
                addMessage(client.id, message.str("title"), message.need("message").asString, time)
            }
        }
        val app = readJsonObject(File(dataDir, "app.json"))
        app.objects("releases").forEach { releases.add(Release(it.need("code").asInt, it.need("name").asString)) }
        settingsVersion = readJsonObject(File(dataDir, "settings.json")).need("version").asInt
    }

    /** The signed-in client of [token]; error 401 when the token is missing or unknown. */
    fun clientOf(token: String?): StubClient {
        val id = token?.let { sessions[it] } ?: throw ApiError(401, "session not found")
        return clients[id] ?: throw ApiError(401, "session not found")
    }

    fun addMessage(clientId: String, title: String?, text: String, time: Long = nowSeconds()): KeptMessage {
        val message = KeptMessage("${messageIds.incrementAndGet()}", time, title, text)
        messages.getOrPut(clientId) { Collections.synchronizedList(ArrayList()) }.add(message)
        return message
    }

    fun messagesOf(clientId: String): List<KeptMessage> = messages[clientId]?.let { synchronized(it) { it.toList() } } ?: emptyList()

    fun favoritesOf(clientId: String): List<Int> = favorites[clientId]?.let { synchronized(it) { it.toList() } } ?: emptyList()

    fun setFavorite(clientId: String, foodId: Int, favorite: Boolean) {
        val ids = favorites.getOrPut(clientId) { Collections.synchronizedSet(LinkedHashSet()) }
        if (favorite) ids.add(foodId) else ids.remove(foodId)
    }

    fun latestRelease(): Release? = synchronized(releases) { releases.maxByOrNull { it.code } }

    private fun parseClient(item: JsonObject) = StubClient(
        item.need("id").asString, item.obj("phone")?.str("format_id"), item.obj("phone")?.str("number"), item.str("name"),
        item.str("date_of_birth"), item.str("referral_code"), item.double("balance") ?: 0.0, item.str("gender"),
        item.str("qr_code"), item.str("bar_code"),
    )

    companion object {
        fun nowSeconds(): Long = System.currentTimeMillis() / 1000
    }
}
