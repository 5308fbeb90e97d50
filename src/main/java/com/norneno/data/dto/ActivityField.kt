package com.norneno.data.dto

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

enum class ActivityField : Serializable {
    @c_2("food_and_drink")
    FOOD_AND_DRINK,

    @c_2("flowers")
    FLOWERS,

    @c_2("other")
    OTHER
}
