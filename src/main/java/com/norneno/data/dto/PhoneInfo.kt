/*
 * Gson-mapped pair of a phone number and its format id, both nullable.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

data class PhoneInfo(
    @SerializedName("format_id")
    val formatId: String?,
    @SerializedName("number")
    val number: String?
)
