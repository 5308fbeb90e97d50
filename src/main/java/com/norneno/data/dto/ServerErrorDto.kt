package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import i2.ResourceUtils

/**
 * serverMessage is not cached: each read looks up the key server_error_<code>, e.g.
 * server_error_404.
 */
data class ServerErrorDto(
    @SerializedName("code") val code: Int,
    @SerializedName("description") val description: String?,
    @SerializedName("variables") var variables: VariablesError?
) {
    // Localized text looked up by the error code
    val serverMessage get() = ResourceUtils.getString("server_error_$code")
}
