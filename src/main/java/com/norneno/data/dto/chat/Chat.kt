/*
 * Gson-mapped chat record with an id, a name and two nullable flags that stay null when the JSON
 * omits them.
 */
package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName

data class Chat(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("update_message_statuses")
    val updateMessageStatuses: Boolean?,
    @SerializedName("upload_files")
    val uploadFiles: Boolean?
)
