/*
 * Generic JSON envelope that most response classes here extend, pairing a typed data payload with
 * error, field errors, a timestamp and a system marker.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.FieldError
import com.norneno.data.dto.ServerErrorDto
import com.google.gson.annotations.SerializedName

open class BaseResponse<T> {
    @SerializedName("data")
    var data: T? = null

    @SerializedName("error")
    var error: ServerErrorDto? = null

    @SerializedName("fields")
    var fieldError: FieldError? = null

    @SerializedName("timestamp")
    var timestamp: String? = null

    @SerializedName("system")
    var system: String? = null

    fun isError(): Boolean = error != null

    /**
     * A null timestamp yields 0, while a non-numeric string makes toLong throw
     * NumberFormatException.
     */
    fun getTimestampLong(): Long = if (timestamp != null) timestamp!!.toLong() else 0

    /**
     * True only when system equals "cache" ignoring case, so "CACHE" also counts; a null system
     * gives false.
     */
    fun isCache(): Boolean {
        system?.let {
            return it.equals("cache", ignoreCase = true)
        }
        return false
    }
}
