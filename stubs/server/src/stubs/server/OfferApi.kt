// Stand-in for the restaurant chain's server, for running and testing the app here:
// the special offers' endpoints: an offer by its promo code, and the checks that only the server can make.
package stubs.server

import java.text.SimpleDateFormat
import java.util.Date

internal fun Router.offerApi(server: StubServer) {

    // GetPromoOfferResponse: the offer of the promo code `code` in the city's time zone; 404 when no offer has it.
    get("offers/promo") { request ->
        val code = request.requireParam("code")
        server.menu.promoOffer(code, server.locations.timeZone(request.cityId), { server.imageUrl(it) })
            ?: throw ApiError(404, "Promo code $code not found")
    }

    // CheckOffersReuseResponse: for each offer of `ids` that the client can't use, its SpecialOfferError name:
    // "authorized" without a signed-in client, "promo_reuse" / "first_purchase" after the client's orders used offers,
    // "birthday" when today is not the client's birthday.
    post("offers/check") { request ->
        val ids = request.json?.value("ids")?.asJsonArray?.map { it.asString } ?: throw ApiError(400, "parameter 'ids' missing")
        val client = request.token?.let { server.state.clientOf(it) }
        val used = client?.let { server.state.usedOffers[it.id] }.orEmpty()
        val today = SimpleDateFormat("MM-dd").apply { timeZone = server.locations.timeZone(request.cityId) }.format(Date())
        ids.mapNotNull { id ->
            val rules = server.menu.offerRules(id) ?: return@mapNotNull null
            val error = when {
                client == null -> "authorized"
                rules.value("reuse_enabled")?.asBoolean == false && id in used -> "promo_reuse"
                rules.value("first_purchase_enabled")?.asBoolean == true && used.isNotEmpty() -> "first_purchase"
                rules.value("use_only_in_birthday_enabled")?.asBoolean == true && client.dateOfBirth?.endsWith(today) != true -> "birthday"
                else -> null
            }
            error?.let { id to it }
        }.toMap()
    }
}
