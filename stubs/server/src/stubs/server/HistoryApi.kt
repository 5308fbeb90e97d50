// Stand-in for the restaurant chain's server, for running and testing the app here: the client's orders as the checkout kept
// them (ServerState.orders), shaped as the app's history Order, newest first; cancel while not yet processed; the payment
// page of an unpaid online order; the courier's location. An order's status moves on only when a test (or the start) calls
// StubServer.moveOrder.
package stubs.server

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/** What the server keeps beside the orders: the status steps of each order id and where its courier is. */
class OrderHistory {
    /** (unix seconds, status) of each order id, oldest first, after the order's own "new". */
    val steps: MutableMap<Int, MutableList<Pair<Long, String>>> = ConcurrentHashMap()

    /** Latitude and longitude of the courier of each order id. */
    val couriers: MutableMap<Int, Pair<Double, Double>> = ConcurrentHashMap()
}

/** The order [id] moves on to [status] (as the app reads status_order: "in_kitchen", "in_transit", "in_done"...). */
fun StubServer.moveOrder(id: Int, status: String, courier: Pair<Double, Double>? = null) {
    val order = synchronized(state.orders) { state.orders.first { it.id == id } }
    order.status = status
    history.steps.getOrPut(id) { Collections.synchronizedList(ArrayList()) }.add(ServerState.nowSeconds() to status)
    if (courier != null) history.couriers[id] = courier
}

internal fun Router.historyApi(server: StubServer) {

    // OrderHistoryResponse: the signed-in client's orders, newest first, `limit` of them after the order id `after`.
    // A device not signed in has no history: the list is empty.
    get("orders") { request ->
        val clientId = request.token?.let { server.state.clientOf(it).id } ?: return@get emptyList<Any>()
        val format = SimpleDateFormat(DATE_FORMAT).apply { timeZone = server.locations.timeZone(request.cityId) }
        val after = request.intParam("after")
        synchronized(server.state.orders) { server.state.orders.filter { it.clientId == clientId }.reversed() }
            .dropWhile { after != null && it.id >= after }.take(request.intParam("limit") ?: 20)
            .map { orderJson(server, it, format) }
    }

    // CancelOrderResponse.Data: the client's order is canceled while the restaurant has not taken it yet.
    post("orders/{id}/cancel") { request ->
        val order = clientOrder(server, request)
        if (order.status !in listOf("new", "not_processed")) throw ApiError(400, "The order is already being prepared")
        server.moveOrder(order.id, "canceled")
        jsonOf("status" to "success")
    }

    // SendWebOrderResponse.Data: the payment service's page for the client's online order that waits for its payment.
    post("orders/{id}/payment") { request ->
        val order = clientOrder(server, request)
        if (order.paymentStatus != "waiting_for_payment") throw ApiError(400, "The order waits for no payment")
        jsonOf("id" to "${order.id}", "completed" to false, "3DS" to jsonOf("urls" to jsonOf("action" to "http://127.0.0.1:${server.port}/pay/${order.id}")))
    }

    // OrderLocationResponse.Data: where the courier of the client's order is; nulls before a courier has it.
    get("orders/{id}/location") { request ->
        val courier = server.history.couriers[clientOrder(server, request).id]
        jsonOf("latitude" to courier?.first?.toString(), "longitude" to courier?.second?.toString())
    }
}

private fun clientOrder(server: StubServer, request: ApiRequest): StubOrder {
    val client = server.state.clientOf(request.token)
    val id = request.pathParams["id"]?.toIntOrNull()
    return synchronized(server.state.orders) { server.state.orders.firstOrNull { it.id == id && it.clientId == client.id } }
        ?: throw ApiError(404, "order not found")
}

/** The app's history Order: the fields as sent, the lines, payment, status and its steps, the time it is promised for. */
private fun orderJson(server: StubServer, order: StubOrder, format: SimpleDateFormat): JsonObject {
    val body = order.body
    val pickup = body.str("delivery_method") == "pickup"
    val place = server.locations.place(order.placeId, pickup)
    val leadTime = place?.obj("settings")?.int(if (pickup) "preparation_time" else "delivery_time") ?: 0
    val promised = body.str("date_preorder")?.let { format.parse(it).time / 1000 } ?: (order.date + leadTime * 60)
    val items = body.objects("items").map { item ->
        jsonOf(
            "id" to item.int("id"), "name" to item.str("name"), "count" to item.int("count"), "cost" to item.double("cost"),
            "modifiers" to jsonArrayOf(item.objects("modifiers").map { jsonOf("id" to it.int("id"), "count" to it.int("count")) }),
            "offers" to jsonArrayOf(listOfNotNull(item.str("offer_id")?.let { jsonOf("id" to it, "type" to "free_item_to_choose") })),
        )
    }
    val steps = listOf(order.date to "new") + (server.history.steps[order.id]?.let { synchronized(it) { it.toList() } } ?: emptyList())
    val json = body.obj("fields")?.deepCopy() ?: JsonObject()
    return json.overriddenBy(jsonOf(
        "id" to "${order.id}",
        "number" to "${order.number}",
        "cart" to jsonOf("items" to jsonArrayOf(items), "delivery" to body.double("delivery")?.toInt(), "offers" to jsonArrayOf(emptyList())),
        "total" to body.double("total"),
        "map_enabled" to !pickup,
        "date" to format.format(Date(order.date * 1000)),
        "status_order" to order.status,
        "date_preorder" to body.str("date_preorder"),
        "payment" to body.str("payment")?.let {
            jsonOf("id" to it, "type" to if (order.paymentStatus == "no") "offline" else "online", "status" to order.paymentStatus)
        },
        "minutes_to_done" to "$leadTime",
        "delivery_method" to body.str("delivery_method"),
        "timestamp_countdown" to "$promised",
        "pickup_address" to if (pickup) place else null,
        "actions" to jsonArrayOf(steps.map { (time, status) -> jsonOf("date" to format.format(Date(time * 1000)), "status" to status) }),
        "feedback_enabled" to false,
    ))
}
