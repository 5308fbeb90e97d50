package com.norneno.data.dto

import serialization.SerializedName

enum class DiscountType {
    @SerializedName("fixed")
    FIXED,

    @SerializedName("percent")
    PERCENT
}
