package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as c_2

data class Currency(
    @c_2("code")
    val code: String,
    @c_2("text")
    val currencyText: CurrencyText
)
