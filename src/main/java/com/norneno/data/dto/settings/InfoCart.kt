package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

data class InfoCart(
    @c_2("lead_time")
    val leadTime: Boolean?,
    @c_2("notice")
    val notice: String?
)
