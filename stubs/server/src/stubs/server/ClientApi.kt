// Stand-in for the restaurant chain's server, for running and testing the app here:
// the endpoints of the signed-in client: profile, kept messages and favourite dishes.
package stubs.server

import java.text.SimpleDateFormat
import java.util.Date

internal fun Router.clientApi(server: StubServer) {

    // Client DTO of the token's client; 401 "session not found" without a known token.
    get("client") { request -> clientJson(server.state.clientOf(request.token)) }

    // List of the app's Notification DTO (id, date, title, message), oldest first. Without a token (a device not
    // signed in) nothing is kept, so the list is empty; an unknown token is 401.
    get("messages") { request ->
        val token = request.token ?: return@get emptyList<Any>()
        val client = server.state.clientOf(token)
        val format = SimpleDateFormat(DATE_FORMAT).apply { timeZone = server.locations.timeZone(request.cityId) }
        server.state.messagesOf(client.id).map {
            jsonOf("id" to it.id, "date" to format.format(Date(it.time * 1000)), "title" to it.title, "message" to it.text)
        }
    }

    // FavoriteResponse: the ids of the dishes (Food ids) the client marked, in the order marked.
    get("favorites") { request -> server.state.favoritesOf(server.state.clientOf(request.token).id) }

    // UpdateFavoriteResponse.Data: marks the dish; 404 "item not found" when the menu has no such dish.
    post("favorites/{id}") { request -> setFavorite(server, request, true) }

    // UpdateFavoriteResponse.Data: unmarks the dish (a dish not marked stays unmarked).
    delete("favorites/{id}") { request -> setFavorite(server, request, false) }
}

private fun setFavorite(server: StubServer, request: ApiRequest, favorite: Boolean): Any {
    val client = server.state.clientOf(request.token)
    val foodId = request.pathParams["id"]?.toIntOrNull()?.takeIf { it in server.menu.foodIds } ?: throw ApiError(404, "item not found")
    server.state.setFavorite(client.id, foodId, favorite)
    return jsonOf("status" to "success")
}

/** Dates as the app's DateSerializer reads them, in the city's time zone. */
internal const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

internal fun clientJson(client: StubClient) = jsonOf(
    "id" to client.id,
    "phone" to jsonOf("format_id" to client.phoneFormatId, "number" to client.phone),
    "name" to client.name,
    "date_of_birth" to client.dateOfBirth,
    "referral_code" to client.referralCode,
    "balance" to client.balance,
    "gender" to client.gender,
    "qr_code" to client.qrCode,
    "bar_code" to client.barCode,
)
