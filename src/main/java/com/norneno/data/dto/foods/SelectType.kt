/*
 * Lists the four selection modes that Gson maps from their snake_case JSON names.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

enum class SelectType {
    @SerializedName("all_unlimited")
    ALL_UNLIMITED,

    @SerializedName("all_one")
    ALL_ONE,

    @SerializedName("one_unlimited")
    ONE_UNLIMITED,

    @SerializedName("one_one")
    ONE_ONE
}
