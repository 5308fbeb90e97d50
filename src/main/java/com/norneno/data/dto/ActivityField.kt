/*
 * Activity fields, each bound by Gson to the JSON string in its SerializedName.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class ActivityField : Serializable {
    @SerializedName("food_and_drink")
    FOOD_AND_DRINK,

    @SerializedName("flowers")
    FLOWERS,

    @SerializedName("other")
    OTHER
}
