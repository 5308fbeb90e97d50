/*
 * PickupAddress is a Gson-deserialized pickup branch that supplies BaseBranch's overridden fields
 * and adds the street address, optional coordinates and preparation time. Implementing
 * Serializable lets it be passed wherever a java.io.Serializable is required.
 */
package com.norneno.data.dto

import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.locations.CityCurrency
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PickupAddress(
    @SerializedName("id") override val id: Int,
    @SerializedName("branch_id") override val branchId: Int,
    @SerializedName("chain_id") override val chainId: Int,
    @SerializedName("name") override val name: String,
    @SerializedName("phone") override val phone: String,
    @SerializedName("work_time") override val workTime: WorkTime?,
    @SerializedName("currency") override var cityCurrency: CityCurrency?,
    @SerializedName("address") val address: String,
    @SerializedName("longitude") val longitude: Float?,
    @SerializedName("latitude") val latitude: Float?,
    @SerializedName("account_id") override val accountId: Int,
    @SerializedName("preparation_time") val preparationTime: String

) : BaseBranch(), Serializable {

    /**
     * With withComma true, address "Main St 5" and name "Center" give "Main St 5, Center";
     * otherwise they give "Main St 5 (Center)".
     */
    fun getShowingPickupAddress(withComma: Boolean = false) =
            if (withComma) "$address, $name" else "$address ($name)"

    /**
     * Both coordinates must be non-null and strictly above zero, so a value of 0 or below counts
     * as not set.
     */
    fun isInitedCoordinates() = latitude != null && latitude > 0F && longitude != null && longitude > 0F
}
