// Stand-in for the restaurant chain's server, for running and testing the app here:
// builds the app's LocationData (countries, cities, districts, pickup points, phone formats) from data/locations.json.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.TimeZone

class Locations(private val source: JsonObject) {

    private val chainId: Int = source.need("chain_id").asInt
    private val accountId: Int = source.need("account_id").asInt

    init {
        // Build once at load so that a mistake in the data file shows at start, not at the first request.
        answer()
    }

    /** The city of [cityId], or null. */
    fun city(cityId: Int?): JsonObject? = cities().firstOrNull { it.int("id") == cityId }

    /** The branch (restaurant; also the pickup point of the same id) of [branchId], or null. */
    fun branch(branchId: Int?): JsonObject? = cities().flatMap { it.objects("branches") }.firstOrNull { it.int("id") == branchId }

    /**
     * The branch whose delivery district or pickup point has the id [placeId] (what the app sends as X-Branch-Id), in the city
     * [cityId] when given; null when there is none.
     */
    fun branchOfPlace(cityId: Int?, placeId: Int?): JsonObject? {
        val branches = (if (cityId == null) cities() else listOfNotNull(city(cityId))).flatMap { it.objects("branches") }
        return branches.firstOrNull { branch -> branch.objects("districts").any { it.int("id") == placeId } }
            ?: branches.firstOrNull { it.obj("pickup") != null && it.int("id") == placeId }
    }

    /** The pickup point (when [pickup]) or delivery district of [placeId] as the app gets it (settings, work time), or null. */
    fun place(placeId: Int?, pickup: Boolean): JsonObject? = answer().objects("countries").flatMap { it.objects("cities") }
        .flatMap { it.objects(if (pickup) "pickups" else "districts") }.firstOrNull { it.int("id") == placeId }

    /** The id of the city holding the branch [branchId], or null. */
    fun cityIdOf(branchId: Int?): Int? = cities().firstOrNull { city -> city.objects("branches").any { it.int("id") == branchId } }?.int("id")

    /** The city's time zone; without a known city, the first city's. */
    fun timeZone(cityId: Int?): TimeZone =
        TimeZone.getTimeZone((city(cityId) ?: cities().first()).need("timezone").asString)

    /** The `data` of GET locations, shaped as the app's LocationData. */
    fun answer(): JsonObject = jsonOf(
        "countries" to jsonArrayOf(source.objects("countries").map { country(it) }),
        "phone_formats" to source.need("phone_formats"),
    )

    private fun cities(): List<JsonObject> = source.objects("countries").flatMap { it.objects("cities") }

    private fun country(country: JsonObject): JsonObject {
        val round = country.need("round")
        return jsonOf(
            "name" to country.need("name"),
            "zone" to country.need("zone"),
            "flag" to country.value("flag"),
            "currency" to country.need("currency"),
            "bonus" to country.need("bonus"),
            "formats" to country.need("formats"),
            "phone_format_id" to country.need("phone_format_id"),
            "cities" to jsonArrayOf(country.objects("cities").map { city(it, jsonOf("round" to round)) }),
        )
    }

    private fun city(city: JsonObject, currency: JsonObject): JsonObject {
        val branches = city.objects("branches")
        return jsonOf(
            "id" to city.need("id"),
            "name" to city.need("name"),
            "timezone" to city.need("timezone"),
            "districts" to jsonArrayOf(branches.flatMap { branch ->
                branch.objects("districts").map { district(branch, it, currency) }
            }),
            "pickups" to jsonArrayOf(branches.filter { it.obj("pickup") != null }.map { pickup(it, currency) }),
            "coordinates" to city.need("coordinates"),
        )
    }

    /** Fields every branch-like answer (District, PickupAddress) has, in the app's BaseBranch. */
    private fun branchFields(id: Int, branch: JsonObject, name: String, currency: JsonObject) = arrayOf(
        "id" to id,
        "branch_id" to branch.need("id"),
        "chain_id" to chainId,
        "name" to name,
        "phone" to branch.need("phone"),
        "work_time" to workTime(branch.need("work_time").asJsonObject),
        "currency" to currency,
        "account_id" to accountId,
    )

    private fun district(branch: JsonObject, district: JsonObject, currency: JsonObject): JsonObject {
        val settings = source.need("delivery").asJsonObject.overriddenBy(branch.obj("settings"), district.obj("settings"))
        return jsonOf(
            *branchFields(district.need("id").asInt, branch, district.need("name").asString, currency),
            "redirect_district_id" to (district.int("redirect_district_id") ?: 0),
            "settings" to settings,
            "polygons" to jsonOf(
                "color" to district.str("color"),
                "coordinates" to listOf(rectangle(district.need("area").asJsonArray)),
            ),
        )
    }

    private fun pickup(branch: JsonObject, currency: JsonObject): JsonObject = jsonOf(
        *branchFields(branch.need("id").asInt, branch, branch.need("name").asString, currency),
        "address" to branch.need("address"),
        "coordinates" to branch.need("coordinates"),
        "settings" to source.need("pickup").asJsonObject.overriddenBy(branch.obj("pickup")),
    )

    /** [south, west, north, east] to the closed ring of the app's Polygons: points as ["latitude", "longitude"] strings. */
    private fun rectangle(area: JsonArray): List<List<String>> {
        val (south, west, north, east) = area.map { it.asString }
        return listOf(listOf(south, west), listOf(north, west), listOf(north, east), listOf(south, east), listOf(south, west))
    }

    companion object {
        private val PERIOD = Regex("""\d\d:\d\d - \d\d:\d\d""")

        /**
         * Expands {"1-5": ["10:00 - 15:00", "16:00 - 22:00"], "6": [...]} (days 1 = Monday .. 7 = Sunday; a day not named
         * is a day off) into the app's WorkTime shape (see WorkTimeWeekSerializer): "splitted" holds each day's periods,
         * "glued" each day's span from its first start to its last end, or "-" on a day off.
         */
        fun workTime(spec: JsonObject): JsonObject {
            val days = Array(7) { emptyList<String>() }
            for ((key, value) in spec.entrySet()) {
                val bounds = key.split("-").map { it.trim().toInt() }
                val periods = value.asJsonArray.map { it.asString }
                periods.forEach { check(PERIOD.matches(it)) { "stub server data: work time period '$it' is not 'HH:mm - HH:mm'" } }
                for (day in bounds.first()..bounds.last()) days[day - 1] = periods
            }
            val splitted = JsonObject()
            val glued = JsonObject()
            days.forEachIndexed { index, periods ->
                splitted.add("${index + 1}", jsonOf("times" to periods))
                val span = if (periods.isEmpty()) "-"
                else "${periods.first().substringBefore(" - ")} - ${periods.last().substringAfter(" - ")}"
                glued.addProperty("${index + 1}", span)
            }
            return jsonOf("splitted" to splitted, "glued" to glued)
        }
    }
}
