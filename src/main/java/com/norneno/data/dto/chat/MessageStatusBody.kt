package com.norneno.data.dto.chat

import ea.c_2

data class MessageStatusBody(
    @c_2("messages_ids")
    val messagesIds: List<Int>
)
