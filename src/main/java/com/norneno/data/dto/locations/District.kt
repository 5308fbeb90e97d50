/*
 * Gson-mapped district record that fills the BaseBranch properties from JSON keys. It also carries
 * a redirect district id, delivery settings and optional delivery polygons. Being Serializable, it
 * is written together with its nested work time, currency, settings and polygons objects.
 */
package com.norneno.data.dto.locations

import com.norneno.data.dto.BaseBranch
import com.norneno.data.dto.delivery.DeliverySettings
import com.norneno.data.dto.delivery.WorkTime
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class District(
        @SerializedName("id") override val id: Int,
        @SerializedName("branch_id") override val branchId: Int,
        @SerializedName("chain_id") override val chainId: Int,
        @SerializedName("name") override val name: String,
        @SerializedName("phone") override val phone: String,
        @SerializedName("work_time") override val workTime: WorkTime,
        @SerializedName("currency") override var cityCurrency: CityCurrency?,
        @SerializedName("account_id") override val accountId: Int,
        @SerializedName("redirect_district_id") val redirectDistrictId: Int,
        @SerializedName("settings") var deliveryInfo: DeliverySettings,
        @SerializedName("polygons") val polygons: Polygons?
) : BaseBranch(), Serializable
