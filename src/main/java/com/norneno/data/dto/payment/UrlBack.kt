package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

data class UrlBack(
    @c_2("success")
    val success: List<String>?,
    @c_2("fail")
    val fail: List<String>?
) : Serializable
