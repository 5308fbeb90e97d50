/*
 * A single timestamped status change of an order, read by Gson. Parsing the date depends on the
 * date format set on the Gson instance.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class OrderAction(
    @SerializedName("date")
    val date: Date,

    @SerializedName("status")
    val status: String
) : Serializable
