/*
 * Gson-mapped pickup point that fills the shared branch fields of BaseBranch and adds a street
 * address, optional coordinates and pickup settings. It is Serializable and formats its address
 * and name into one display string. cityCurrency is the only field declared var, so it can be
 * reassigned after parsing.
 */
package com.norneno.data.dto.pickup

import com.norneno.data.dto.BaseBranch
import com.norneno.data.dto.BaseCoordinates
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.locations.CityCurrency

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PickupAddress(
    @SerializedName("id")
    override val id: Int,
    @SerializedName("branch_id")
    override val branchId: Int,
    @SerializedName("chain_id")
    override val chainId: Int,
    @SerializedName("name")
    override val name: String,
    @SerializedName("phone")
    override val phone: String,
    @SerializedName("work_time")
    override val workTime: WorkTime?,
    @SerializedName("currency")
    override var cityCurrency: CityCurrency?,
    @SerializedName("account_id")
    override val accountId: Int,
    @SerializedName("address")
    val address: String,
    @SerializedName("coordinates")
    val coordinates: BaseCoordinates?,
    @SerializedName("settings")
    val settings: PickupSettings
) : BaseBranch(),
    Serializable {

    /**
     * Joins address and name. For example, address "Main St 5" and name "Center" give "Main St 5
     * (Center)" by default, or "Main St 5, Center" when withComma is true.
     */
    fun getShowingPickupAddress(withComma: Boolean = false): String {
        return if (withComma)
            "$address, $name"
        else
            "$address ($name)"
    }
}
