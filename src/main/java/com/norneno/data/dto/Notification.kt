/*
 * Holds a notification read from JSON; id, date and message have non-null types, and Serializable
 * lets it be passed whole.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class Notification (
    @SerializedName("id") val id: String,
    @SerializedName("date") val date: Date,
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String
) : Serializable
