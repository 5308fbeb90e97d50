package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName as c_2

enum class PaymentType {
    /**
     * Google Pay
     */
    @c_2("google_pay")
    GOOGLE_PAY,

    /**
     * Online payment
     */
    @c_2("online")
    ONLINE,

    /**
     * Offline payment
     */
    @c_2("offline")
    OFFLINE
}
