package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as c_2

data class CityCurrency(
    @c_2("round")
    val round: CityRound
)
