/*
 * Parses BaseResponse envelopes with a Gson that only knows FieldErrorSerializer. It checks how
 * data, timestamp, the cache flag, errors and field errors are read from success and error
 * replies.
 */
package com.norneno.data.ws

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.norneno.data.dto.FieldError
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.serializers.FieldErrorSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BaseResponseTest {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(FieldError::class.java, FieldErrorSerializer())
        .create()

    /**
     * The TypeToken keeps the Map<String, String> argument, which a plain class literal would lose
     * to erasure, so data is read as a map.
     */
    private val type = object : TypeToken<BaseResponse<Map<String, String>>>() {}.type

    private fun parse(json: String): BaseResponse<Map<String, String>> = gson.fromJson(json, type)

    @Test
    fun successEnvelopeCarriesDataTimestampAndCacheFlag() {
        // Here the timestamp is a JSON number, while the next reply gives it as a string.
        // getTimestampLong must turn both into a Long.
        val cached = parse("""{"data": {"hello": "Привет"}, "timestamp": 1700000000, "system": "CACHE"}""")
        assertEquals(mapOf("hello" to "Привет"), cached.data)
        assertFalse(cached.isError())
        assertNull(cached.fieldError)
        assertEquals(1700000000L, cached.getTimestampLong())
        assertTrue("system is compared ignoring case", cached.isCache())

        val live = parse("""{"data": {}, "timestamp": "1700000001", "system": "live"}""")
        assertEquals(1700000001L, live.getTimestampLong())
        assertFalse(live.isCache())

        val bare = parse("""{"data": {}}""")
        assertEquals("no timestamp reads as 0", 0L, bare.getTimestampLong())
        assertFalse("no system flag is not cache", bare.isCache())
    }

    @Test
    fun errorEnvelopeCarriesErrorAndFieldErrors() {
        // An error reply has null data, an error object with variables, and a "fields" object that
        // FieldErrorSerializer reads.
        val response = parse(
            """
            {
              "data": null,
              "error": {
                "code": 105,
                "description": "Not enough items",
                "variables": {"name": "Roll", "id": "42", "stock_count": 2, "need_count": 5}
              },
              "fields": {"name": "too short"}
            }
            """
        )
        assertTrue(response.isError())
        assertNull(response.data)
        val error = response.error!!
        assertEquals(105, error.code)
        assertEquals("Not enough items", error.description)
        val variables = error.variables!!
        assertEquals("Roll", variables.name)
        // The variable named "id" in the JSON comes out as userId.
        assertEquals("42", variables.userId)
        // Stock and need counts arrive as JSON numbers and read as Ints.
        assertEquals(2, variables.stockCount)
        assertEquals(5, variables.needCount)
        assertEquals("too short", response.fieldError!!.name)
    }
}
