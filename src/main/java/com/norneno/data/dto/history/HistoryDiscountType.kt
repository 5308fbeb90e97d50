package com.norneno.data.dto.history

import annotations.SerializedName

enum class HistoryDiscountType {

    @SerializedName("fixed")
    FIXED,

    @SerializedName("percent")
    PERCENT

}
