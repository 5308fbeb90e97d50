/*
 * Carries the access token that Gson reads from access_token.
 */
package com.norneno.data.dto.auth

import com.google.gson.annotations.SerializedName

data class AuthSafety(
    @SerializedName("access_token") val accessToken: String?,
)
