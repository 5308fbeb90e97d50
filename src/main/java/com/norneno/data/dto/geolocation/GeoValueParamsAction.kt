/*
 * Gson maps the JSON strings "split" and "find" to these actions.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

enum class GeoValueParamsAction {
    @SerializedName("split")
    SPLIT,

    @SerializedName("find")
    FIND;
}
