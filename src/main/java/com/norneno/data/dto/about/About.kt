/*
 * Gson model holding one nullable information text read from JSON.
 */
package com.norneno.data.dto.about

import com.google.gson.annotations.SerializedName

data class About (
    @SerializedName("information")
    val information: String?
)
