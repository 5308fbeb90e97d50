// Stand-in for the restaurant chain's server, for running and testing the app here:
// each signed-in client's chat with the restaurant's operator: read, send, the statuses of the client's messages.
package stubs.server

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** A chat message as the server keeps it; [time] in unix seconds; [read]: the operator has read the client's message. */
data class ChatMessage(val id: Int, val time: Long, val fromClient: Boolean, val text: String, var read: Boolean = false)

/** The chats by client id, seeded from data/chat.json. */
class Chats(data: JsonObject) {

    private val chats: MutableMap<String, MutableList<ChatMessage>> = ConcurrentHashMap()
    private val ids = AtomicInteger(0)

    init {
        for ((clientId, messages) in data.need("chats").asJsonObject.entrySet()) {
            for (message in messages.asJsonArray.map { it.asJsonObject }) {
                val time = OffsetDateTime.parse(message.need("date").asString).toEpochSecond()
                add(clientId, message.need("from").asString == "client", message.need("text").asString, time)
            }
        }
    }

    fun of(clientId: String): List<ChatMessage> = chats[clientId]?.let { synchronized(it) { it.toList() } } ?: emptyList()

    /** A message of the client or, answering, of the operator: the operator has then read what the client wrote before. */
    fun add(clientId: String, fromClient: Boolean, text: String, time: Long = ServerState.nowSeconds()): ChatMessage {
        val chat = chats.getOrPut(clientId) { Collections.synchronizedList(ArrayList()) }
        if (!fromClient) synchronized(chat) { chat.forEach { it.read = true } }
        return ChatMessage(ids.incrementAndGet(), time, fromClient, text).also { chat.add(it) }
    }
}

internal fun Router.chatApi(server: StubServer) {

    // List of the app's Message DTO (id, date, from, text, status), oldest first. A device not signed in has no chat:
    // the list is empty; an unknown token is 401.
    get("chat") { request ->
        val token = request.token ?: return@get emptyList<Any>()
        chatJson(server, request, server.state.clientOf(token).id)
    }

    // The client writes `text`: the chat with the new message, delivered.
    post("chat") { request ->
        val client = server.state.clientOf(request.token)
        server.chats.add(client.id, true, request.requireParam("text").trim())
        chatJson(server, request, client.id)
    }

    // MessageStatusesResponse: for each of the client's message ids sent, whether the operator has read it.
    post("chat/statuses") { request ->
        val chat = server.chats.of(server.state.clientOf(request.token).id).associateBy { it.id }
        val ids = request.json?.value("messages_ids")?.asJsonArray?.map { it.asInt } ?: throw ApiError(400, "parameter 'messages_ids' missing")
        ids.mapNotNull { id -> chat[id]?.takeIf { it.fromClient }?.let { "$id" to it.read } }.toMap()
    }
}

private fun chatJson(server: StubServer, request: ApiRequest, clientId: String): List<JsonObject> {
    val format = SimpleDateFormat(DATE_FORMAT).apply { timeZone = server.locations.timeZone(request.cityId) }
    return server.chats.of(clientId).map {
        jsonOf(
            "id" to it.id,
            "date" to format.format(Date(it.time * 1000)),
            "from" to if (it.fromClient) "client" else "operator",
            "text" to it.text,
            "status" to if (!it.fromClient) null else if (it.read) "readed" else "delivered",
        )
    }
}
