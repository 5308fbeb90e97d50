package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as c_2

data class CurrencyText(
    @c_2("symbol")
    val symbol: String,
    @c_2("short")
    val short: String,
    @c_2("middle")
    val middle: String
)
