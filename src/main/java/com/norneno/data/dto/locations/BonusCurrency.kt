package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as c_2

data class BonusCurrency(
    @c_2("text")
    val text: String,
    @c_2("symbol")
    val symbol: String
)
