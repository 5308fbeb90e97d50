/*
 * Reference to an order for feedback: its id, its number and an optional date.
 */
package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName
import java.util.Date

data class OrderFeedback(
    @SerializedName("id")
    val id: String,
    @SerializedName("number")
    val number: String,
    @SerializedName("date")
    val date: Date?,
)
