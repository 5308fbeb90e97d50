/*
 * Wraps a list of message ids under the JSON key messages_ids.
 */
package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName

data class MessageStatusBody(
    @SerializedName("messages_ids")
    val messagesIds: List<Int>
)
