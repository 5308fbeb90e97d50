package com.norneno.data.dto.locations

import json.SerializedName

data class Format(
    @SerializedName("date") val date: String,
    @SerializedName("cost") val cost: String
)
