package com.norneno.data.dto.feedback

import ea.SerializedName
import java.io.Serializable

enum class FeedBackType:Serializable {
    @SerializedName("positive")
    POSITIVE,
    @SerializedName("negative")
    NEGATIVE,
}
