package com.norneno.data.dto.payment

import ea.c_2
import java.io.Serializable

data class UrlBack(
    @c_2("success")
    val success: List<String>?,
    @c_2("fail")
    val fail: List<String>?
) : Serializable
