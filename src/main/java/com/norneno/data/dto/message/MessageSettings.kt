package com.norneno.data.dto.message

import com.google.gson.annotations.SerializedName as c_2

data class MessageSettings(
    @c_2("minutes")
    val minutes: Int,
    @c_2("permanent_client")
    val permanentClient: Boolean,
    @c_2("prepayment_order")
    val prepaymentOrder: Boolean,
    @c_2("custom_texts")
    val customTexts: CustomText
)
