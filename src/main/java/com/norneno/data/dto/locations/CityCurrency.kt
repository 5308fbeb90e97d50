/*
 * Wraps a CityRound rule read from the JSON key round.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class CityCurrency(
    @SerializedName("round")
    val round: CityRound
)
