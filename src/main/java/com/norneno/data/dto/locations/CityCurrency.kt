package com.norneno.data.dto.locations

import ea.c_2

data class CityCurrency(
    @c_2("round")
    val round: CityRound
)
