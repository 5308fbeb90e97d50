package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName as c_2

data class MessageStatusBody(
    @c_2("messages_ids")
    val messagesIds: List<Int>
)
