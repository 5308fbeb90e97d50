/*
 * Gson maps the strings "fixed" and "percent" onto these discount kinds.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

enum class HistoryDiscountType {

    @SerializedName("fixed")
    FIXED,

    @SerializedName("percent")
    PERCENT

}
