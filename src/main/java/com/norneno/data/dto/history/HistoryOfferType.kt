/*
 * Gson maps the strings "discount" and "free_item" onto these offer kinds.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

enum class HistoryOfferType {
    @SerializedName("discount")
    DISCOUNT,
    @SerializedName("free_item")
    FREE_ITEM
}
