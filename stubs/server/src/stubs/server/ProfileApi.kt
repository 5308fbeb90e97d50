// Stand-in for the restaurant chain's server, for running and testing the app here:
// the signed-in client's profile: changes, deletion, the request of all its data by e-mail, and its bonus history.
package stubs.server

import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/** A bonus operation of a client; dates in unix ms, null: none. Its answer is the app's BonusReport DTO. */
data class KeptBonus(
    val id: String, val date: Long, val available: Long?, val expire: Long?,
    val type: String?, val sum: Double, val spentSum: Double, val description: String?,
)

/** What the profile endpoints keep: each client's bonus operations (seeded from data/bonuses.json) and the data requests. */
class ProfileStore(dataFile: File) {

    /** Bonus operations of each client id. */
    val bonuses: MutableMap<String, MutableList<KeptBonus>> = ConcurrentHashMap()

    /** Requests of all data: client id to the e-mail it gave, in the order received. */
    val dataRequests: MutableList<Pair<String, String>> = Collections.synchronizedList(ArrayList())

    init {
        val now = System.currentTimeMillis()
        fun day(days: Long?) = days?.let { now + it * DAY }
        for ((clientId, items) in readJsonObject(dataFile).need("bonuses").asJsonObject.entrySet()) {
            bonuses[clientId] = items.asJsonArray.map { it.asJsonObject }.mapTo(Collections.synchronizedList(ArrayList())) {
                KeptBonus(it.need("id").asString, day(it.need("date").asLong)!!, day(it.value("available")?.asLong),
                    day(it.value("expire")?.asLong), it.str("type"), it.double("sum") ?: 0.0, it.double("spent_sum") ?: 0.0,
                    it.str("description"))
            }
        }
    }

    companion object {
        private const val DAY = 24 * 60 * 60 * 1000L
    }
}

internal fun Router.profileApi(server: StubServer) {

    // Client DTO after the change: name (not blank), date_of_birth ("yyyy-MM-dd") and gender ("man" or "woman"), each if sent.
    put("client") { request ->
        val client = server.state.clientOf(request.token)
        request.param("name")?.let { client.name = it.trim().ifEmpty { throw ApiError(400, "name is empty") } }
        request.param("date_of_birth")?.let {
            client.dateOfBirth = SimpleDateFormat("yyyy-MM-dd").apply { isLenient = false }.runCatching { format(parse(it)) }
                .getOrElse { throw ApiError(400, "wrong date_of_birth") }
        }
        request.param("gender")?.let { client.gender = it.takeIf { it == "man" || it == "woman" } ?: throw ApiError(400, "wrong gender") }
        clientJson(client)
    }

    // Forgets the client and all it had: its sessions end.
    delete("client") { request ->
        val id = server.state.clientOf(request.token).id
        server.state.clients.remove(id)
        server.state.sessions.values.removeAll { it == id }
        listOf(server.state.messages, server.state.favorites, server.state.usedOffers, server.profiles.bonuses).forEach { it.remove(id) }
        jsonOf("status" to "success")
    }

    // Records the client's request to get all its data at `email`.
    post("client/data") { request ->
        val client = server.state.clientOf(request.token)
        val email = request.requireParam("email").trim()
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw ApiError(400, "wrong e-mail")
        server.profiles.dataRequests.add(client.id to email)
        StubServer.log("data of client ${client.id} requested to $email")
        jsonOf("status" to "success")
    }

    // List of BonusReport, newest first: `limit` operations after the one with id `after` (from the start without it).
    get("client/bonuses") { request ->
        val client = server.state.clientOf(request.token)
        val all = server.profiles.bonuses[client.id]?.let { synchronized(it) { it.sortedByDescending { bonus -> bonus.date } } }.orEmpty()
        val after = request.param("after")
        val from = if (after == null) 0 else all.indexOfFirst { it.id == after } + 1
        val format = SimpleDateFormat(DATE_FORMAT).apply { timeZone = server.locations.timeZone(request.cityId) }
        fun date(time: Long?) = time?.let { format.format(Date(it)) }
        all.drop(from).take(request.intParam("limit") ?: all.size).map {
            jsonOf("id" to it.id, "date" to date(it.date), "date_available" to date(it.available), "date_expiration" to date(it.expire),
                "type" to it.type, "sum" to it.sum, "spent_sum" to it.spentSum, "description" to it.description)
        }
    }
}
