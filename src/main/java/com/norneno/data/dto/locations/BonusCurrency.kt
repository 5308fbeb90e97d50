package com.norneno.data.dto.locations

import ea.c_2

data class BonusCurrency(
    @c_2("text")
    val text: String,
    @c_2("symbol")
    val symbol: String
)
