package com.norneno.data.dto.auth

import com.google.gson.annotations.SerializedName as c_2

data class AuthSafety(
    @c_2("access_token") val accessToken: String?,
)
