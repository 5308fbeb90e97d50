package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

data class FBSettings(
    @c_2("id")
    val id: String?,
    @c_2("name")
    val name: String?
)
