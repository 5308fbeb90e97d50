/*
 * Payment states reported for an order, read by Gson from lowercase JSON strings.
 */
package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName

enum class PaymentStatus {
    @SerializedName("yes")
    YES,
    @SerializedName("no")
    NO,
    @SerializedName("waiting_for_payment")
    WAITING_FOR_PAYMENT
}
