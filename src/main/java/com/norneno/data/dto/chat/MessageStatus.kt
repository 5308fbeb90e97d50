package com.norneno.data.dto.chat

import ea.c_2

enum class MessageStatus {
    @c_2("delivered")
    DELIVERED,
    @c_2("readed")
    READED
}
