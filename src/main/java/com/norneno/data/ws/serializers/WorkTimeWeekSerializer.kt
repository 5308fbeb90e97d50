/*
 * Converts a WorkTime to and from Gson JSON in both directions. The JSON form is an object with
 * two optional sections, "splitted" and "glued", each keyed "1" to "7". Under "splitted", each day
 * is an object whose "times" array holds strings that parseDay and serializeDay turn into
 * TimePeriod values and back. Under "glued", each day is a single string. deserialize turns a
 * missing section into an empty list, and serialize writes a section only when its list has
 * exactly seven entries.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.delivery.WorkTimeDay
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WorkTimeWeekSerializer : JsonSerializer<WorkTime>, JsonDeserializer<WorkTime> {

	/**
	 * Builds the TimePeriod list in the same order as the "times" array, creating each period from
	 * the element's string value.
	 */
	private fun parseDay(jsonObject: JsonObject): WorkTimeDay {
		val periodArray = jsonObject.getAsJsonArray("times")
		val periods = ArrayList<TimePeriod>()

		for (x in 0 until periodArray.size()) {
			val period = periodArray.get(x)
			val periodStrings = period.asString
			periods.add(TimePeriod(periodStrings))
		}

		return WorkTimeDay(periods)
	}

	/**
	 * Does the reverse of parseDay: it writes each period's toString() into "times", which
	 * parseDay reads back through the TimePeriod string constructor.
	 */
	private fun serializeDay(day: WorkTimeDay): JsonObject {
		val periods = day.periods
		val timesArray = JsonArray()
		periods.map { period -> period.toString() }.map { s -> JsonPrimitive(s) }.forEach { timesArray.add(it) }

		val dayObject = JsonObject()
		dayObject.add("times", timesArray)

		return dayObject
	}

	override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): WorkTime {
		val jsonObject = json.asJsonObject

		// Gson returns null for a missing key and throws when the value is not an object; both
		// cases become null here, which gives an empty days list.
		val splitted = try {
			jsonObject.getAsJsonObject("splitted")
		} catch (e: Exception) {
			null
		}

		val days: List<WorkTimeDay> = if (splitted == null) {
			emptyList()
		} else {
			val days = ArrayList<JsonObject>()

			// Keys are read in order "1" to "7", so list index 0 holds day "1". serialize relies
			// on the same mapping through x - 1.
			for (x in 1..7) {
				val key = x.toString()
				val day = splitted.getAsJsonObject(key)
				days.add(day)
			}

			days.map { parseDay(it) }
		}

		val glued = try {
			jsonObject.getAsJsonObject("glued")
		} catch (e: Exception) {
			null
		}

		val daysGlued = if (glued == null) {
			emptyList()
		} else {
			val days = ArrayList<String>()

			for (x in 1..7) {
				val key = x.toString()
				val day = glued[key].asString
				days.add(day)
			}

			days.map { TimePeriod(it) }
		}

		return WorkTime(days, daysGlued)
	}

	override fun serialize(src: WorkTime, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
		val days = src.days
		val daysGlued = src.daysGlued

		val jsonObject = JsonObject()

		// Sizes other than seven leave the key out, and this includes the empty list from
		// deserialize. For example, input with no "glued" gives an empty daysGlued, and writing it
		// back again produces no "glued".
		if (days.size == 7) {
			val daysObject = JsonObject()

			for (x in 1..7) {
				val key = x.toString()
				daysObject.add(key, serializeDay(days[x - 1]))
			}

			jsonObject.add("splitted", daysObject)
		}

		if (daysGlued.size == 7) {
			val daysGluedObject = JsonObject()

			for (x in 1..7) {
				val value = daysGlued[x - 1]
				daysGluedObject.addProperty(x.toString(), value.toString())
			}

			jsonObject.add("glued", daysGluedObject)
		}

		return jsonObject
	}

}
