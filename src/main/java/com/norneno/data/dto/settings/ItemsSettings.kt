/*
 * Gson maps the JSON "discount" key onto a non-null Int.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class ItemsSettings(
    @SerializedName("discount") val discount: Int,
)
