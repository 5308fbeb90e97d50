/*
 * Gson-mapped discount from order history; every field is nullable, so missing JSON keys stay
 * null.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HistoryDiscount(
    @SerializedName("amount")
    val amount: Double?,

    @SerializedName("type")
    val type: HistoryDiscountType?,

    @SerializedName("count")
    val count: String?
) : Serializable
