/*
 * Gson reads the JSON strings fixed and percent into these two discount kinds.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class DiscountType {
    @SerializedName("fixed")
    FIXED,

    @SerializedName("percent")
    PERCENT
}
