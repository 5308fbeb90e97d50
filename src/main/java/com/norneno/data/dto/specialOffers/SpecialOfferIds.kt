package com.norneno.data.dto.specialOffers

import com.google.gson.annotations.SerializedName as c_2

data class SpecialOfferIds(
    @c_2("conditions")
    val condition: Ids?,
    @c_2("actions")
    val action: Ids?
)
