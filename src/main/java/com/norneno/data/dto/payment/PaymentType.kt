/*
 * Ways a payment can be made, each bound by Gson to its lowercase JSON name.
 */
package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName

enum class PaymentType {
    /**
     * Google Pay
     */
    @SerializedName("google_pay")
    GOOGLE_PAY,

    /**
     * Online payment
     */
    @SerializedName("online")
    ONLINE,

    /**
     * Offline payment
     */
    @SerializedName("offline")
    OFFLINE
}
