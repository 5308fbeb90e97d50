package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as c_2

data class PhoneFormat(
        @c_2("id")
        val id: String?,
        @c_2("country")
        val country: PhoneCountry?,
        @c_2("mask")
        val mask: String,
        @c_2("regex")
        val regex: String
) {
    fun getNameWithFlag(): String {
        val nameTrans = country?.countryTransName() ?: ""
        val code = country?.code?.let { "$nameTrans ($it)" } ?: nameTrans
        val flag = country?.flag ?: ""
        return "$flag $code"
    }
}
