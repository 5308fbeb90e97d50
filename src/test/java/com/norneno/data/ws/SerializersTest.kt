/*
 * Checks the custom Gson adapters one by one. Each test registers a single adapter on a fresh
 * Gson, reads the server's shapes, and usually writes the result back. Writes are compared as
 * JsonElement trees, and JSON object equality ignores key order. Tests that change the default
 * time zone restore it in finally.
 */
package com.norneno.data.ws

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.Gender
import com.norneno.data.dto.Image
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.delivery.WorkTimeDay
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.settings.FBSettings
import com.norneno.data.ws.serializers.AboutWorkTimeWeekSerializer
import com.norneno.data.ws.serializers.DateSerializer
import com.norneno.data.ws.serializers.DaysOfWeekSerializer
import com.norneno.data.ws.serializers.FBSettingsSerializer
import com.norneno.data.ws.serializers.FieldErrorSerializer
import com.norneno.data.ws.serializers.ImageSerializer
import com.norneno.data.ws.serializers.SocialNetworkSerializer
import com.norneno.data.ws.serializers.TimePeriodSerializer
import com.norneno.data.ws.serializers.WorkTimeWeekSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.TimeZone

// Robolectric: DateSerializer reads the chosen city's time zone from the app's storage
@RunWith(RobolectricTestRunner::class)
class SerializersTest {

    /**
     * A fresh Gson per test keeps one adapter from affecting another test.
     */
    private fun gsonWith(type: Class<*>, adapter: Any): Gson =
        GsonBuilder().registerTypeAdapter(type, adapter).create()

    private fun json(text: String) = JsonParser.parseString(text)

    /**
     * Seven distinct strings, "11:00-21:00" to "17:00-27:00", so a day read into the wrong place
     * shows up.
     */
    private val week = (1..7).map { "1$it:00-2$it:00" }

    @Test
    fun aboutWorkTimeReadsDaysByKeyOneToSevenAndWritesThemBack() {
        val gson = gsonWith(AboutWorkTime::class.java, AboutWorkTimeWeekSerializer())
        // keys deliberately out of order: the day index comes from the key, not the position
        val text = """{"7": "${week[6]}", "1": "${week[0]}", "2": "${week[1]}", "3": "${week[2]}",
            "4": "${week[3]}", "5": "${week[4]}", "6": "${week[5]}"}"""

        val about = gson.fromJson(text, AboutWorkTime::class.java)
        assertEquals(week.map { TimePeriod(it) }, about.days)
        // The tree compare ignores key order, so writing the days back in key order still matches
        // the shuffled input.
        assertEquals(json(text), gson.toJsonTree(about))
    }

    @Test
    fun dateUsesServerFormatInAppTimeZoneAndFallsBackToNow() {
        val savedZone = TimeZone.getDefault()
        // Tokyo is UTC+9 with no daylight saving, so 10:20:30 local is 01:20:30 UTC, which is
        // 1,709,601,630,000 ms.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo")) // no city chosen: the default zone is used
        try {
            val gson = gsonWith(Date::class.java, DateSerializer())

            val date = gson.fromJson("\"2024-03-05 10:20:30\"", Date::class.java)
            assertEquals(1709601630000L, date.time) // 2024-03-05T01:20:30Z
            // Writing uses the same zone and the "yyyy-MM-dd HH:mm:ss" shape, so the date comes
            // back unchanged.
            assertEquals("\"2024-03-05 10:20:30\"", gson.toJson(date))

            val before = System.currentTimeMillis()
            val malformed = gson.fromJson("\"05.03.2024\"", Date::class.java)
            val after = System.currentTimeMillis()
            // The clock is read before and after the parse, so "now" is bounded without a fixed
            // value.
            assertTrue("malformed date becomes now", malformed.time in before..after)
        } finally {
            TimeZone.setDefault(savedZone)
        }
    }

    @Test
    fun daysOfWeekAcceptsArrayOrObjectAndToleratesBadValues() {
        val gson = gsonWith(DaysOfWeek::class.java, DaysOfWeekSerializer())
        fun read(text: String) = gson.fromJson(text, DaysOfWeek::class.java).days

        assertEquals(listOf("1", "3", "5"), read("""["1", "3", "5"]"""))
        // An object gives its values in key order "0", "1".
        assertEquals(listOf("2", "7"), read("""{"0": "2", "1": "7"}"""))
        assertEquals("neither array nor object", emptyList<String>(), read("\"1\""))
        // Reading stops at the object item, so the later "5" is dropped too.
        assertEquals("stops at a non-string item", listOf("1"), read("""["1", {"day": 3}, "5"]"""))

        // Days are always written as an array, even if they were read from an object.
        assertEquals(json("""["6", "7"]"""), gson.toJsonTree(DaysOfWeek(listOf("6", "7"))))
    }

    @Test
    fun fbSettingsReadsObjectAndNullForOtherShapes() {
        val gson = gsonWith(FBSettings::class.java, FBSettingsSerializer())

        assertEquals(
            FBSettings("1234567890", "NorneNo"),
            gson.fromJson("""{"id": "1234567890", "name": "NorneNo"}""", FBSettings::class.java)
        )
        // A JSON array or an empty string reads as null instead of throwing.
        assertNull(gson.fromJson("[]", FBSettings::class.java))
        assertNull(gson.fromJson("\"\"", FBSettings::class.java))
    }

    @Test
    fun fieldErrorReadsObjectAndNullForEmptyArray() {
        val gson = gsonWith(FieldError::class.java, FieldErrorSerializer())

        assertEquals(
            FieldError("too short", "wrong date", Gender.MAN),
            gson.fromJson(
                """{"name": "too short", "date_of_birth": "wrong date", "gender": "man"}""",
                FieldError::class.java
            )
        )
        // An empty array reads as no field errors.
        assertNull("an empty PHP array means no field errors", gson.fromJson("[]", FieldError::class.java))
    }

    @Test
    fun imageReadsObjectAndNullForOtherShapes() {
        val gson = gsonWith(Image::class.java, ImageSerializer())

        assertEquals(
            Image(portrait = "p.jpg", landscape = null, original = "o.jpg"),
            gson.fromJson("""{"portrait": "p.jpg", "original": "o.jpg"}""", Image::class.java)
        )
        assertNull(gson.fromJson("[]", Image::class.java))
        assertNull(gson.fromJson("\"\"", Image::class.java))
    }

    @Test
    fun socialNetworkReadsObjectArrayMeansNoneAndWritesBack() {
        val gson = gsonWith(SocialNetwork::class.java, SocialNetworkSerializer())
        val text = """{"vk": "https://vk.com/norneno", "tg": "@norneno"}"""

        val social = gson.fromJson(text, SocialNetwork::class.java)
        assertEquals(hashMapOf("vk" to "https://vk.com/norneno", "tg" to "@norneno"), social.socialNetworks)
        assertEquals(json(text), gson.toJsonTree(social))

        // An array still yields a SocialNetwork object, only with a null map, since the call reads
        // .socialNetworks without a null check.
        assertNull(gson.fromJson("[]", SocialNetwork::class.java).socialNetworks)
    }

    @Test
    fun timePeriodIsAPlainStringBothWays() {
        val gson = gsonWith(TimePeriod::class.java, TimePeriodSerializer())
        val listType = object : TypeToken<List<TimePeriod>>() {}.type
        val text = """["10:00-22:00", "-"]"""

        val periods: List<TimePeriod> = gson.fromJson(text, listType)
        // "-" reads as TimePeriod.empty() and writes back as "-".
        assertEquals(listOf(TimePeriod("10:00-22:00"), TimePeriod.empty()), periods)
        assertEquals(json(text), gson.toJsonTree(periods, listType))
    }

    @Test
    fun workTimeReadsSplittedAndGluedWeeksAndEmptiesOtherShapes() {
        val gson = gsonWith(WorkTime::class.java, WorkTimeWeekSerializer())
        // Days 1–6 get two periods, the second ending at 2<day>:00. Day 7 gets an empty times
        // array.
        val splitted = (1..7).joinToString(prefix = "{", postfix = "}") { day ->
            val times = if (day == 7) "" else "\"09:00-13:00\", \"14:00-2$day:00\""
            "\"$day\": {\"times\": [$times]}"
        }
        val glued = (1..7).joinToString(prefix = "{", postfix = "}") { "\"$it\": \"${week[it - 1]}\"" }
        val text = """{"splitted": $splitted, "glued": $glued}"""

        val workTime = gson.fromJson(text, WorkTime::class.java)
        assertEquals(7, workTime.days.size)
        // days[2] is day 3, so its afternoon period ends at 23:00.
        assertEquals(listOf(TimePeriod("09:00-13:00"), TimePeriod("14:00-23:00")), workTime.days[2].periods)
        // An empty times array gives WorkTimeDay.empty().
        assertEquals(WorkTimeDay.empty(), workTime.days[6])
        assertEquals(week.map { TimePeriod(it) }, workTime.daysGlued)
        assertEquals(json(text), gson.toJsonTree(workTime))

        // Both a missing week and weeks given as arrays read as an empty WorkTime.
        for (other in listOf("{}", """{"splitted": [], "glued": []}""")) {
            val empty = gson.fromJson(other, WorkTime::class.java)
            assertEquals(other, WorkTime(emptyList(), emptyList()), empty)
            assertEquals("incomplete weeks are not written", json("{}"), gson.toJsonTree(empty))
        }
    }
}
