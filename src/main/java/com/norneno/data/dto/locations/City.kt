/*
 * A city from the locations JSON that is Java Serializable, holding its time zone, coordinates,
 * districts and pickup addresses.
 */
package com.norneno.data.dto.locations

import com.norneno.data.dto.BaseCoordinates
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Districts and pickups are nullable vars, so the JSON may omit them and they can be replaced
 * after parsing.
 */
data class City(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("timezone")
    val timeZone: String,
    @SerializedName("districts")
    var districts: ArrayList<District>?,
    @SerializedName("pickups")
    var pickupAddresses: List<PickupAddress>?,
    @SerializedName("coordinates")
    val coordinates: BaseCoordinates?
): Serializable
