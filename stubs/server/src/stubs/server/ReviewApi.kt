// Stand-in for the restaurant chain's server, for running and testing the app here:
// reviews: all published or the client's own, page by page; the client's orders open for a review; a review sent with its photo.
package stubs.server

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/** A review as the server keeps it; [time] in unix seconds; [image] a file name served at /images/; [published] after moderation. */
data class Review(
    val id: String, val clientId: String?, val name: String?, val time: Long, val text: String, val status: String,
    val answer: String?, val image: String?, val published: Boolean, val orderId: String?,
)

/** An order that a review may name; [time] in unix seconds. */
data class ReviewOrder(val id: String, val number: String, val time: Long)

/** The reviews, oldest first, and the delivered orders of each client id, seeded from data/reviews.json. */
class Reviews(data: JsonObject) {

    private val reviews: MutableList<Review> = Collections.synchronizedList(ArrayList())
    private val ids = AtomicInteger(0)
    internal val orders: Map<String, List<ReviewOrder>> = data.need("orders").asJsonObject.entrySet().associate { (clientId, list) ->
        clientId to list.asJsonArray.map { it.asJsonObject }.map { ReviewOrder(it.need("id").asString, it.need("number").asString, seconds(it)) }
    }

    init {
        for (item in data.objects("reviews")) {
            add(Review(item.need("id").asString, item.str("client_id"), item.str("name"), seconds(item), item.need("text").asString,
                item.need("status").asString, item.str("answer"), item.str("image"), item.need("published").asBoolean, item.str("order_id")))
        }
    }

    private fun seconds(item: JsonObject) = OffsetDateTime.parse(item.need("date").asString).toEpochSecond()

    fun all(): List<Review> = synchronized(reviews) { reviews.toList() }

    fun add(review: Review): Review = review.also { reviews.add(it); ids.updateAndGet { max -> maxOf(max, review.id.toIntOrNull() ?: 0) } }

    fun nextId(): String = "${ids.incrementAndGet()}"

    /** Published reviews ([clientId] null) or the client's own, newest first: [count] after the review [lastId]. */
    fun page(clientId: String?, count: Int, lastId: String?): List<Review> {
        val list = all().filter { if (clientId == null) it.published else it.clientId == clientId }.sortedByDescending { it.time }
        val start = if (lastId == null) 0 else list.indexOfFirst { it.id == lastId } + 1
        return if (start == 0 && lastId != null) emptyList() else list.drop(start).take(count)
    }
}

/**
 * The client's delivered orders that a review may name: those of data/reviews.json (its orders before this run) and the
 * orders the app sent that are done ("in_done").
 */
internal fun ordersOpenForReview(server: StubServer, clientId: String): List<ReviewOrder> = server.reviews.orders[clientId].orEmpty() +
    synchronized(server.state.orders) { server.state.orders.filter { it.clientId == clientId && it.status == "in_done" } }
        .map { ReviewOrder(it.id.toString(), it.number.toString(), it.date) }

internal fun Router.reviewApi(server: StubServer) {

    // List of the app's FeedBack DTO, newest first: `for` all (the published ones) or client (the token's client's own; none
    // without a token), `count` of them after the review `last_id` (from the newest without it).
    get("feedback") { request ->
        val clientId = if (request.param("for") == "client") request.token?.let { server.state.clientOf(it).id } ?: return@get emptyList<Any>() else null
        val format = SimpleDateFormat(DATE_FORMAT).apply { timeZone = server.locations.timeZone(request.cityId) }
        server.reviews.page(clientId, request.intParam("count") ?: 10, request.param("last_id")).map {
            jsonOf("id" to it.id, "date" to format.format(Date(it.time * 1000)), "text" to it.text, "status" to it.status,
                "answer" to it.answer, "image" to it.image?.let { image -> server.imageUrl(image) }, "name" to it.name, "published" to it.published)
        }
    }

    // List of the app's OrderFeedback (id, number, date), newest first: the client's orders that no review names yet.
    get("feedback/orders") { request ->
        val clientId = request.token?.let { server.state.clientOf(it).id } ?: return@get emptyList<Any>()
        val reviewed = server.reviews.all().mapNotNull { it.orderId }
        val format = SimpleDateFormat(DATE_FORMAT).apply { timeZone = server.locations.timeZone(request.cityId) }
        ordersOpenForReview(server, clientId).filter { it.id !in reviewed }.sortedByDescending { it.time }
            .map { jsonOf("id" to it.id, "number" to it.number, "date" to format.format(Date(it.time * 1000))) }
    }

    // SendFeedBackResponse.Data: the client's review of `order_id` (one of its orders open for a review), `status` positive or
    // negative, `text`, `image` (Base64, optional); kept unpublished until moderation.
    post("feedback") { request ->
        val client = server.state.clientOf(request.token)
        val orderId = request.param("order_id") ?: throw ApiError(400, "Choose the order to review")
        val status = request.param("status")?.takeIf { it == "positive" || it == "negative" } ?: throw ApiError(400, "Mark whether you liked it")
        val text = request.param("text")?.trim().orEmpty().ifEmpty { throw ApiError(400, "Write the text of your review") }
        val reviewed = server.reviews.all().mapNotNull { it.orderId }
        if (ordersOpenForReview(server, client.id).none { it.id == orderId } || orderId in reviewed) throw ApiError(400, "This order can't be reviewed")
        val id = server.reviews.nextId()
        val image = request.param("image")?.let { "review-$id.jpg".also { name -> server.uploadedImages[name] = Base64.getDecoder().decode(it) } }
        server.reviews.add(Review(id, client.id, client.name, ServerState.nowSeconds(), text, status, null, image, false, orderId))
        jsonOf("status" to "success")
    }
}
