/*
 * Gson-mapped message settings: a minute count, permanent-client and prepayment flags, and the
 * required custom texts object.
 */
package com.norneno.data.dto.message

import com.google.gson.annotations.SerializedName

data class MessageSettings(
    @SerializedName("minutes")
    val minutes: Int,
    @SerializedName("permanent_client")
    val permanentClient: Boolean,
    @SerializedName("prepayment_order")
    val prepaymentOrder: Boolean,
    @SerializedName("custom_texts")
    val customTexts: CustomText
)
