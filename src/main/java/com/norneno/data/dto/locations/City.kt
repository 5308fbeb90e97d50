package com.norneno.data.dto.locations

import com.norneno.data.dto.BaseCoordinates
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

data class City(
    @c_2("id")
    val id: Int,
    @c_2("name")
    val name: String,
    @c_2("timezone")
    val timeZone: String,
    @c_2("districts")
    var districts: ArrayList<District>?,
    @c_2("pickups")
    var pickupAddresses: List<PickupAddress>?,
    @c_2("coordinates")
    val coordinates: BaseCoordinates?
): Serializable
