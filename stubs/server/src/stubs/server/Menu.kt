// Stand-in for the restaurant chain's server, for running and testing the app here: builds the app's
// BranchDataResponse.Data (regional settings, categories, items, modifier groups, special offers, labels) from data/menu.json.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class Menu(val source: JsonObject) {

    /** Ids of all dishes (the app's Food ids). */
    val foodIds: Set<Int> = source.objects("items").map { it.need("id").asInt }.toSet()

    init {
        // Check the references at load so that a mistake in the data file shows at start, not at the first request.
        val categories = source.objects("categories").map { it.need("id").asInt }.toSet()
        val labels = source.objects("labels").map { it.need("id").asInt }.toSet()
        val groups = source.objects("modifiers_groups").map { it.need("id").asInt }.toSet()
        for (item in source.objects("items")) {
            check(item.need("category_id").asInt in categories) { "stub server data: unknown category in $item" }
            check(ints(item, "labels_ids").all { it in labels }) { "stub server data: unknown label in $item" }
            for (parameter in item.objects("parameters")) {
                check(ints(parameter, "modifiers_groups_ids").all { it in groups }) { "stub server data: unknown modifier group in $parameter" }
            }
        }
    }

    /**
     * The `data` of GET branch for [branch] (a branch of locations.json): dates of the special offers counted from [now]
     * and written in [timeZone], images as URLs made by [imageUrl].
     */
    fun answer(branch: JsonObject, timeZone: TimeZone, imageUrl: (String) -> String, now: Long = System.currentTimeMillis()): JsonObject {
        val settings = settings(branch)
        val accrualPercent = settings.obj("bonuses")?.obj("rules")?.obj("accrual")?.double("items") ?: 0.0
        val format = SimpleDateFormat(DATE_FORMAT).apply { this.timeZone = timeZone }
        return jsonOf(
            "settings" to settings,
            "categories" to jsonArrayOf(source.objects("categories").map { category(it) }),
            "items" to jsonArrayOf(source.objects("items").map { item(it, accrualPercent, imageUrl) }),
            "modifiers_groups" to jsonArrayOf(source.objects("modifiers_groups").map { group(it) }),
            "special_offers" to jsonArrayOf(source.objects("special_offers").map { offer(it, format, now, imageUrl) }),
            "labels" to source.need("labels"),
        )
    }

    /** SpecialOffer of the promo code [code] (any case); null when no offer has it. */
    fun promoOffer(code: String, timeZone: TimeZone, imageUrl: (String) -> String): JsonObject? {
        val offer = source.objects("special_offers").firstOrNull { it.str("promo_code")?.equals(code.trim(), ignoreCase = true) == true }
        return offer?.let { offer(it, SimpleDateFormat(DATE_FORMAT).apply { this.timeZone = timeZone }, System.currentTimeMillis(), imageUrl) }
    }

    /** The price of the dish parameter [id] and the cart settings of its dish (item defaults under the dish's own), or null. */
    fun parameter(id: Int): Pair<Double, JsonObject>? {
        val item = source.objects("items").firstOrNull { item -> item.objects("parameters").any { it.int("id") == id } } ?: return null
        val cost = item.objects("parameters").first { it.int("id") == id }.need("cost").asDouble
        return cost to source.need("item_defaults").asJsonObject.need("cart_settings").asJsonObject.overriddenBy(item.obj("cart_settings"))
    }

    /** The price of the modifier [id], or null. */
    fun modifierCost(id: Int): Double? =
        source.objects("modifiers_groups").flatMap { it.objects("modifiers") }.firstOrNull { it.int("id") == id }?.double("cost")

    /** The offer defaults with the offer of [id] over them (its rules), or null. */
    fun offerRules(id: String): JsonObject? =
        source.objects("special_offers").firstOrNull { it.str("id") == id }?.let { source.need("offer_defaults").asJsonObject.overriddenBy(it) }

    /** RegionalSettings: the shared settings with the branch's own over them; the chat is the branch's. */
    internal fun settings(branch: JsonObject): JsonObject {
        val branchId = branch.need("id").asString
        val settings = source.need("settings").asJsonObject.overriddenBy(source.obj("branch_settings")?.obj(branchId))
        val chat = settings.obj("chat") ?: return settings
        settings.add("chat", chat.overriddenBy(jsonOf("id" to branch.need("id"), "name" to branch.need("name"))))
        return settings
    }

    private fun category(category: JsonObject) = jsonOf(
        "id" to category.need("id"),
        "parent_id" to (category.int("parent_id") ?: 0),
        "name" to category.need("name"),
        "foods" to null,
        "subCategories" to null,
        "published" to (category.value("published") ?: true),
        *nomenclature(category),
    )

    private fun item(item: JsonObject, accrualPercent: Double, imageUrl: (String) -> String): JsonObject {
        val defaults = source.need("item_defaults").asJsonObject
        val id = item.need("id").asInt
        return jsonOf(
            "id" to id,
            "name" to item.need("name"),
            "category_id" to item.need("category_id"),
            "description" to (item.str("description") ?: ""),
            "parameters" to jsonArrayOf(item.objects("parameters").map { parameter(it, accrualPercent) }),
            "options" to defaults.need("options").asJsonObject.overriddenBy(item.obj("options")),
            "popular_sort" to (item.value("popular_sort") ?: defaults.need("popular_sort")),
            "images" to item.str("image")?.let { imageUrl(it) }?.let { jsonOf("portrait" to it, "landscape" to it, "original" to it) },
            "labels_ids" to jsonArrayOf(ints(item, "labels_ids")),
            "cart_settings" to defaults.need("cart_settings").asJsonObject.overriddenBy(item.obj("cart_settings")),
            "bonuses_settings" to defaults.need("bonuses_settings").asJsonObject.overriddenBy(item.obj("bonuses_settings")),
            "published" to (item.value("published") ?: defaults.need("published")),
            *nomenclature(item),
        )
    }

    /** FoodParameter; `bonuses` are what the client earns with it: the accrual percent of its cost. */
    private fun parameter(parameter: JsonObject, accrualPercent: Double): JsonObject {
        val id = parameter.need("id").asInt
        val cost = parameter.need("cost").asDouble
        return jsonOf(
            "id" to id,
            "description" to parameter.str("description"),
            "cost" to cost,
            "old_cost" to (parameter.double("old_cost") ?: 0.0),
            "bonuses" to Math.round(cost * accrualPercent) / 100.0,
            "modifiers_groups_ids" to jsonArrayOf(ints(parameter, "modifiers_groups_ids")),
            "vendor_code" to "NN-$id",
            *macros(parameter),
        )
    }

    private fun group(group: JsonObject) = jsonOf(
        "id" to group.need("id"),
        "name" to group.need("name"),
        "type" to group.need("type"),
        "minimum" to group.need("minimum"),
        "maximum" to group.need("maximum"),
        "modifiers" to jsonArrayOf(group.objects("modifiers").map { modifier ->
            val id = modifier.need("id").asInt
            jsonOf("id" to id, "name" to modifier.need("name"), "cost" to modifier.need("cost"), "vendor_code" to "NN-M$id", *macros(modifier))
        }),
    )

    /** SpecialOffer: the offer defaults with the offer over them, valid from/to the days of its `valid_days` around [now]. */
    private fun offer(offer: JsonObject, format: SimpleDateFormat, now: Long, imageUrl: (String) -> String): JsonObject {
        val result = source.need("offer_defaults").asJsonObject.overriddenBy(offer)
        val (from, to) = offer.need("valid_days").asJsonArray.map { it.asLong }
        result.remove("valid_days")
        result.addProperty("id", offer.need("id").asString)
        result.addProperty("image", offer.str("image")?.let { imageUrl(it) })
        for ((key, value) in nomenclature(offer)) result.add(key, toJson(value))
        result.addProperty("date_available", format.format(Date(now + from * DAY)))
        result.addProperty("date_expiration", format.format(Date(now + to * DAY)))
        return result
    }

    /** The BaseNomenclature fields of an entry: shown always (no dates, days or periods) unless the data says otherwise. */
    private fun nomenclature(entry: JsonObject): Array<Pair<String, Any?>> = arrayOf(
        "date_available" to null,
        "date_expiration" to null,
        "days_of_week" to entry.value("days_of_week"),
        "time_periods" to entry.value("time_periods"),
        "hide_for_pickups_ids" to entry.value("hide_for_pickups_ids"),
        "hide_for_districts_ids" to entry.value("hide_for_districts_ids"),
    )

    /** Macros of the data ([proteins, fats, carbohydrates, calories]) as the app's strings; none when the data has none. */
    private fun macros(entry: JsonObject): Array<Pair<String, Any?>> {
        val values = entry.value("macros")?.asJsonArray?.map { it.asDouble.toString() } ?: return emptyArray()
        return arrayOf("proteins" to values[0], "fats" to values[1], "carbohydrates" to values[2], "calories" to values[3])
    }

    private fun ints(entry: JsonObject, name: String): List<Int> = (entry.value(name) as? JsonArray)?.map { it.asInt } ?: emptyList()

    companion object {
        private const val DAY = 24L * 60 * 60 * 1000
    }
}
