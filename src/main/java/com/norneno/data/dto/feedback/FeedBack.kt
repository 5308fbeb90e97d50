/*
 * Feedback record read by Gson, with a status, an optional answer, an image URL, an author name
 * and a publication flag.
 */
package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class FeedBack(
    @SerializedName("id")
    val id: String,
    @SerializedName("date")
    val date: Date,
    @SerializedName("text")
    val text: String,
    @SerializedName("status")
    val status: FeedBackType,
    @SerializedName("answer")
    val answer: String?,
    @SerializedName("image")
    var imageUrl: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("published")
    val published: Boolean?,
):Serializable{
    /**
     * A missing (null) flag counts as not published.
     */
    val isPublished: Boolean
        get() = published == true
}
