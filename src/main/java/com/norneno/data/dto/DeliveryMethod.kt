/*
 * Gson reads the JSON strings all, pickup and courier into these constants.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class DeliveryMethod(){
    @SerializedName("all") ALL,

    @SerializedName("pickup") PICKUP,

    @SerializedName("courier") COURIER

}
