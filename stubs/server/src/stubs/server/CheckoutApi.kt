// Stand-in for the restaurant chain's server, for running and testing the app here: the checkout. An order is checked
// against the settings of its branch (payment, required fields, minimum sum, pre-order time) and kept with status "new";
// the client's saved addresses; and, outside /api/ with answers of their own, the geocoder that the app's GeoProtocol
// describes (data/geo.json) and the payment service's page, which answers unpaid unless a test marked the order paid.
package stubs.server

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.TimeZone

/** An order as the app sent it ([body]: the app's Order: lines, total, fields, payment, pre-order date) with what the server set. */
data class StubOrder(
    val id: Int,
    val number: Int,
    val clientId: String?,
    val cityId: Int?,
    /** The delivery district (courier) or the pickup point (pickup). */
    val placeId: Int,
    val body: JsonObject,
    /** unix seconds */
    val date: Long,
    var status: String,
    /** The app's PaymentStatus: "no" (offline), "waiting_for_payment" (online, until the payment page takes it), "yes". */
    var paymentStatus: String,
)

internal fun Router.checkoutApi(server: StubServer) {

    // SendOrderResponse.Data, or for an online payment SendWebOrderResponse.Data with the payment page (3DS urls.action).
    post("orders") { request -> placeOrder(server, request) }

    // AddressesResponse: the client's saved addresses; none without a signed-in client.
    get("addresses") { request ->
        request.token?.let { token -> server.state.addresses[server.state.clientOf(token).id]?.toList() } ?: emptyList<Any>()
    }

    // SendAddressResponse.Data: a new address ("actionType": "add") gets an id; "update" replaces the one of "address_id".
    post("addresses") { request ->
        val client = server.state.clientOf(request.token)
        val address = request.json ?: throw ApiError(400, "parameter 'address' missing")
        val saved = server.state.addresses.getOrPut(client.id) { Collections.synchronizedList(ArrayList()) }
        val id = address.int("address_id")?.takeIf { old -> address.str("actionType") == "update" && saved.any { it.int("id") == old } }
            ?: (server.state.addresses.values.sumOf { it.size } + 1)
        address.addProperty("id", id)
        synchronized(saved) { saved.removeAll { it.int("id") == id }; saved.add(address) }
        jsonOf("status" to "success", "timestamp" to ServerState.nowSeconds(), "address_id" to id)
    }

    // GeocodingProtocolResponse.Data: the geocoder's search and reverse protocols, their urls on this stub.
    get("geocoding") {
        val protocols = geoData(server).need("protocols").asJsonObject.deepCopy()
        for ((_, protocol) in protocols.entrySet()) {
            protocol.asJsonObject.addProperty("url", "http://127.0.0.1:${server.port}/" + protocol.asJsonObject.str("url"))
        }
        protocols
    }
}

private fun placeOrder(server: StubServer, request: ApiRequest): JsonObject {
    val body = request.json ?: throw ApiError(400, "parameter 'order' missing")
    val pickup = body.str("delivery_method") == "pickup"
    val placeId = request.branchId ?: throw ApiError(400, "branch missing")
    val place = server.locations.place(placeId, pickup) ?: throw ApiError(404, "branch not found")
    val branch = server.locations.branch(place.int("branch_id")) ?: throw ApiError(404, "branch not found")
    val settings = server.menu.settings(branch)
    val client = request.token?.let { server.state.clientOf(it) }
    val payment = settings.objects("payments").firstOrNull {
        it.str("id") == body.str("payment") && it.str("delivery_method") in listOf("all", body.str("delivery_method"))
    } ?: if (body.str("payment") == null && (body.double("total") ?: 0.0) <= 0.0) null else throw ApiError(400, "This payment type is not available")
    val fields = body.obj("fields") ?: JsonObject()
    for (field in settings.objects("fields")) {
        val needed = field.value("required")?.asBoolean == true && when (field.str("group")) {
            "address", "recipient" -> !pickup
            "prepayment" -> payment?.str("id") == "cash"
            else -> true
        }
        if (needed && fields.str(field.need("name").asString).isNullOrBlank()) throw ApiError(400, "Fill in the field: ${field.str("name")}")
    }
    val items = body.objects("items").ifEmpty { throw ApiError(400, "The order has no dishes") }
    var sum = 0.0
    for (item in items) {
        val (cost, cart) = server.menu.parameter(item.need("id").asInt) ?: throw ApiError(404, "item not found")
        val modifiers = item.objects("modifiers").sumOf { (server.menu.modifierCost(it.need("id").asInt) ?: 0.0) * (it.int("count") ?: 1) }
        if (item.str("offer_id") == null && cart.value("minimum_sum")?.asBoolean != false) sum += item.need("count").asInt * (cost + modifiers)
    }
    val placeSettings = place.need("settings").asJsonObject
    val minimum = placeSettings.double("minimum_order_amount") ?: 0.0
    if (sum < minimum) throw ApiError(400, "The minimum order is ${minimum.toInt()}")
    val timeZone = server.locations.timeZone(server.locations.cityIdOf(branch.int("id")))
    val leadTime = placeSettings.int(if (pickup) "preparation_time" else "delivery_time") ?: 0
    val preorder = body.str("date_preorder")
    if (preorder != null) checkPreorder(preorder, place, settings.obj("preorder"), pickup, leadTime, timeZone)
    else if (settings.obj("preorder")?.value("always")?.asBoolean == true) throw ApiError(400, "Choose the time of the order")

    val online = payment?.str("type") == "online"
    val order = synchronized(server.state.orders) {
        val id = server.state.orders.size + 1
        StubOrder(id, 1000 + id, client?.id, request.cityId, placeId, body, ServerState.nowSeconds(), "new", if (online) "waiting_for_payment" else "no")
            .also { server.state.orders.add(it) }
    }
    if (client != null) {
        val used = server.state.usedOffers.getOrPut(client.id) { Collections.synchronizedSet(LinkedHashSet()) }
        body.value("offers")?.asJsonArray?.forEach { used.add(it.asString) }
        client.balance -= body.double("bonuses") ?: 0.0
    }
    val answer = jsonOf(
        "id" to order.id,
        "number" to order.number,
        "sum_to_pay" to body.double("total"),
        "message_settings" to jsonOf("minutes" to leadTime, "permanent_client" to false, "prepayment_order" to online, "custom_texts" to JsonObject()),
    )
    if (online) {
        answer.addProperty("completed", false)
        answer.add("3DS", jsonOf("urls" to jsonOf("action" to "http://127.0.0.1:${server.port}/pay/${order.id}", "check" to null)))
    }
    return answer
}

/**
 * A pre-order time ("yyyy-MM-dd HH:mm:ss" in the city's zone) lies within the limits (from the lead time or the limit's
 * minimum, a minute of grace, to its maximum days) and, when only work time is allowed, in a work period of its day
 * after the period's start plus the lead time.
 */
private fun checkPreorder(text: String, place: JsonObject, preorder: JsonObject?, pickup: Boolean, leadTime: Int, timeZone: TimeZone) {
    val date = SimpleDateFormat(DATE_FORMAT).apply { this.timeZone = timeZone }.parse(text)
    val limits = preorder?.obj("time_limits")?.obj(if (pickup) "pickup" else "delivery")
    val now = System.currentTimeMillis()
    val minimum = limits?.int("minimum_minutes")?.takeIf { it > 0 } ?: leadTime
    if (date.time < now + (minimum - 1) * MINUTE || date.time > now + (limits?.int("maximum_days") ?: 0) * 24 * 60 * MINUTE) {
        throw ApiError(400, "This time is outside the pre-order limits")
    }
    if (preorder?.value("only_in_work_time")?.asBoolean != true) return
    val calendar = Calendar.getInstance(timeZone).apply { time = date }
    val day = (calendar[Calendar.DAY_OF_WEEK] + 5) % 7 + 1
    val minutes = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
    val periods = place.need("work_time").asJsonObject.need("splitted").asJsonObject.need("$day").asJsonObject.need("times").asJsonArray
    val open = periods.any { period ->
        val (begin, end) = period.asString.split(" - ").map { it.substringBefore(":").toInt() * 60 + it.substringAfter(":").toInt() }
        minutes > begin + leadTime && minutes < end
    }
    if (!open) throw ApiError(400, "The restaurant does not work at this time")
}

private const val MINUTE = 60_000L

private fun geoData(server: StubServer) = readJsonObject(File(server.dataDir, "geo.json"))

/**
 * The pages outside /api/: the geocoder (search: the known addresses whose street and house hold every word of `q`, in
 * the city `city`; reverse: the address nearest to `lat`, `lon`) and the payment service (/pay/{order} goes on to the
 * fail page unless the order is marked paid). False when [path] is none of them.
 */
internal fun StubServer.serveOutside(exchange: HttpExchange, path: String, query: Map<String, String>): Boolean {
    val addresses = if (path.startsWith("/geocoder/")) geoData(this).objects("addresses") else emptyList()
    val text = when (path) {
        "/geocoder/search" -> {
            val words = query["q"].orEmpty().lowercase().split(' ', ',').filter { it.isNotEmpty() }
            val found = addresses.filter { address ->
                val place = "${address.str("road")} ${address.str("house_number")}".lowercase()
                (query["city"] == null || address.str("city") == query["city"]) && words.isNotEmpty() && words.all { it in place }
            }
            gson.toJson(jsonArrayOf(found.take(query["limit"]?.toIntOrNull() ?: 5).map { place(it) }))
        }
        "/geocoder/reverse" -> {
            val lat = query["lat"]?.toDoubleOrNull() ?: 0.0
            val lon = query["lon"]?.toDoubleOrNull() ?: 0.0
            val nearest = addresses.minByOrNull { (it.need("lat").asDouble - lat).let { d -> d * d } + (it.need("lon").asDouble - lon).let { d -> d * d } }
            gson.toJson(nearest?.let { place(it) } ?: jsonOf("error" to "Unable to geocode"))
        }
        "/payment/success", "/payment/fail" -> {
            val order = state.orders.firstOrNull { it.id == query["order"]?.toIntOrNull() }
            if (order != null && path == "/payment/success") order.paymentStatus = "yes"
            "<html><body>${if (path == "/payment/success") "Paid" else "Not paid"}</body></html>"
        }
        else -> {
            val id = path.removePrefix("/pay/").takeIf { path.startsWith("/pay/") }?.toIntOrNull() ?: return false
            val result = if (id in state.paidOrders) "success" else "fail"
            StubServer.log("-> 302 /payment/$result?order=$id")
            exchange.responseHeaders.add("Location", "http://127.0.0.1:$port/payment/$result?order=$id")
            exchange.sendResponseHeaders(302, -1)
            return true
        }
    }
    StubServer.log("-> $text")
    val bytes = text.toByteArray(Charsets.UTF_8)
    exchange.responseHeaders.add("Content-Type", if (text.startsWith("<")) "text/html; charset=utf-8" else "application/json; charset=utf-8")
    exchange.sendResponseHeaders(200, bytes.size.toLong())
    exchange.responseBody.use { it.write(bytes) }
    return true
}

/** An address of geo.json as the geocoder answers it. */
private fun place(address: JsonObject) = jsonOf(
    "display_name" to "${address.str("road")}, ${address.str("house_number")}, ${address.str("city")}",
    "lat" to address.need("lat").asString,
    "lon" to address.need("lon").asString,
    "address" to jsonOf(
        "road" to address.str("road"), "house_number" to address.str("house_number"), "city" to address.str("city"),
        "postcode" to address.str("postcode"),
    ),
)
