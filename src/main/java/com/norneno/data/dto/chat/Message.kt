package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName as c_2
import java.util.Date

data class Message(
    @c_2("id")
    val id: Int,
    @c_2("date")
    val date: Date,
    @c_2("from")
    val from: ChatUser,
    @c_2("text")
    val text: String,
    @c_2("status")
    var status: MessageStatus?,
    var isShownName: Boolean = true
) {
    fun duplicate(): Message =
        Message(
            id = id,
            date = date,
            from = from,
            text = text,
            status = status,
            isShownName = isShownName
        )

    fun setReadedStatus() {
        status = MessageStatus.READED
    }
}
