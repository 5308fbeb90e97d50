package com.norneno.data.dto

import serialization.SerializedName

enum class DeliveryMethod(){
    @SerializedName("all") ALL,

    @SerializedName("pickup") PICKUP,

    @SerializedName("courier") COURIER

}
