/*
 * Serializable Gson description of one input field: its name, whether it is required, its group,
 * its type and a length that defaults to 0 in the Kotlin constructor.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TextData(
    @SerializedName("name") val name: String,
    @SerializedName("required") val required: Boolean,
    @SerializedName("group") val group: PersonalFields?,
    @SerializedName("length") val length: Int = 0,
    @SerializedName("type") val type: TextDataType?
) : Serializable
