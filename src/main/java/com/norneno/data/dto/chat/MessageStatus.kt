/*
 * Delivery state of a message; Gson maps the JSON strings below.
 */
package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName

enum class MessageStatus {
    @SerializedName("delivered")
    DELIVERED,
    @SerializedName("readed")
    READED
}
