package com.norneno.data.dto.locations

import ea.c_2

data class Currency(
    @c_2("code")
    val code: String,
    @c_2("text")
    val currencyText: CurrencyText
)
