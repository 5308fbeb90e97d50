package com.norneno.data.dto.about

import com.google.gson.annotations.SerializedName as c_2

data class About (
    @c_2("information")
    val information: String?
)
