/*
 * Gson-mapped pair of date and cost, both kept as unparsed strings.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class Format(
    @SerializedName("date") val date: String,
    @SerializedName("cost") val cost: String
)
