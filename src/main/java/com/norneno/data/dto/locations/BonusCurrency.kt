/*
 * Bonus currency label and symbol, read from the JSON keys text and symbol.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class BonusCurrency(
    @SerializedName("text")
    val text: String,
    @SerializedName("symbol")
    val symbol: String
)
