package com.norneno.data.ws.response

import com.norneno.data.dto.FieldError
import com.norneno.data.dto.ServerErrorDto
import com.google.gson.annotations.SerializedName as c_2

open class BaseResponse<T> {
    @c_2("data")
    var data: T? = null

    @c_2("error")
    var error: ServerErrorDto? = null

    @c_2("fields")
    var fieldError: FieldError? = null

    @c_2("timestamp")
    var timestamp: String? = null

    @c_2("system")
    var system: String? = null

    fun isError(): Boolean = error != null

    fun getTimestampLong(): Long = if (timestamp != null) timestamp!!.toLong() else 0

    fun isCache(): Boolean {
        system?.let {
            return it.equals("cache", ignoreCase = true)
        }
        return false
    }
}
