/*
 * Gson maps the JSON strings "delivery" and "pickup" to these two modes.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class PickupDeliveryMode {
    @SerializedName("delivery")
    DELIVERY,
    @SerializedName("pickup")
    PICKUP
}
