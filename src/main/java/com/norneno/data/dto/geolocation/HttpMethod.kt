package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName as c_2

enum class HttpMethod {
    @c_2("get")
    GET,

    @c_2("post")
    POST;
}
