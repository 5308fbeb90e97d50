/*
 * Gson model for values attached to an error, read from snake_case JSON keys; the strings may be
 * null and both counts are 0 when absent.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

data class VariablesError(
    @SerializedName("name")
    val name: String?,
    @SerializedName("id")
    val userId: String?,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("seconds")
    val seconds: String?,
    @SerializedName("stock_count")
    val stockCount: Int = 0,
    @SerializedName("need_count")
    val needCount: Int = 0
)
