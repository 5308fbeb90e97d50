/*
 * Three display forms of a currency, read from the keys symbol, short and middle.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class CurrencyText(
    @SerializedName("symbol")
    val symbol: String,
    @SerializedName("short")
    val short: String,
    @SerializedName("middle")
    val middle: String
)
