/*
 * Collects feature switches from JSON as nullable Booleans, so a missing key reads as null rather
 * than false. Special offers arrive as a nested SpecialOfferOptions object, and several Kotlin
 * names differ from their keys.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class InfoOptions(
    @SerializedName("block_app")
    val isBlockApp: Boolean?,
    @SerializedName("phone_mask")
    val phoneMask: Boolean?,
    @SerializedName("vacancies")
    val vacanciesEnabled: Boolean?,
    @SerializedName("feedback")
    val isSupportFeedback: Boolean?,
    @SerializedName("order_countdown")
    val orderCountdown: Boolean?,
    @SerializedName("special_offers")
    val specialOfferOptions: SpecialOfferOptions?,
    @SerializedName("promo_code")
    val promoCode: Boolean?
)
