/*
 * Holds a client profile read by Gson from JSON, where some property names differ from their JSON
 * keys, such as id into userId and referral_code into promoCode.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only name and dateOfBirth are var, so they can change after parsing.
 */
data class Client(
    @SerializedName("id") val userId: String?,
    @SerializedName("phone") val phone: PhoneInfo?,
    @SerializedName("name") var name: String?,
    @SerializedName("date_of_birth") var dateOfBirth: String?,
    @SerializedName("referral_code") val promoCode: String?,
    @SerializedName("balance") val balance: Double?,
    @SerializedName("gender") val gender: Gender?,
    @SerializedName("qr_code") val qrCode: String?,
    @SerializedName("bar_code") val barCode: String?
)
