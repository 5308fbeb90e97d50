package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName as c_2

enum class ChatUser {
    @c_2("client")
    CLIENT,
    @c_2("operator")
    OPERATOR
}
