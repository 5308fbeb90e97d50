package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName as c_2

enum class MessageStatus {
    @c_2("delivered")
    DELIVERED,
    @c_2("readed")
    READED
}
