/*
 * One chat message parsed from JSON; status and isShownName are mutable, so they can change after
 * parsing.
 */
package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Message(
    @SerializedName("id")
    val id: Int,
    @SerializedName("date")
    val date: Date,
    @SerializedName("from")
    val from: ChatUser,
    @SerializedName("text")
    val text: String,
    @SerializedName("status")
    var status: MessageStatus?,
    var isShownName: Boolean = true
) {
    /**
     * Builds a new Message with the same fields, so later status changes stay separate, but the
     * Date object is shared.
     */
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
