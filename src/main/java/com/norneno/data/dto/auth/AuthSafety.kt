package com.norneno.data.dto.auth

import ea.c_2

data class AuthSafety(
    @c_2("access_token") val accessToken: String?,
)
