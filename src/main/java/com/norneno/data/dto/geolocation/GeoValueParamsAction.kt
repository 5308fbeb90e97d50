package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName as c_2

enum class GeoValueParamsAction {
    @c_2("split")
    SPLIT,

    @c_2("find")
    FIND;
}
