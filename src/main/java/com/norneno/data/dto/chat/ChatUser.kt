/*
 * Tells which side sent a message; Gson reads the lowercase names.
 */
package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName

enum class ChatUser {
    @SerializedName("client")
    CLIENT,
    @SerializedName("operator")
    OPERATOR
}
