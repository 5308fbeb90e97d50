package com.norneno.data.dto.settings

import json.SerializedName

data class ItemsSettings(
    @SerializedName("discount") val discount: Int,
)
