/*
 * Gson maps the JSON strings "get" and "post" to these methods.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

enum class HttpMethod {
    @SerializedName("get")
    GET,

    @SerializedName("post")
    POST;
}
