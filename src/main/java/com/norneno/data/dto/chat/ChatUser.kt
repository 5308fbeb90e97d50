package com.norneno.data.dto.chat

import ea.c_2

enum class ChatUser {
    @c_2("client")
    CLIENT,
    @c_2("operator")
    OPERATOR
}
