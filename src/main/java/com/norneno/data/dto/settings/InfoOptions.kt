package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

data class InfoOptions(
    @c_2("block_app")
    val isBlockApp: Boolean?,
    @c_2("phone_mask")
    val phoneMask: Boolean?,
    @c_2("vacancies")
    val vacanciesEnabled: Boolean?,
    @c_2("feedback")
    val isSupportFeedback: Boolean?,
    @c_2("order_countdown")
    val orderCountdown: Boolean?,
    @c_2("special_offers")
    val specialOfferOptions: SpecialOfferOptions?,
    @c_2("promo_code")
    val promoCode: Boolean?
)
