/*
 * Currency with its code and its display texts, read from the keys code and text.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class Currency(
    @SerializedName("code")
    val code: String,
    @SerializedName("text")
    val currencyText: CurrencyText
)
