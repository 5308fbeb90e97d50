/*
 * Gson-mapped delivery settings. Both a base delivery time and a base minimum order amount come
 * with an alternative value, an enabled flag and time periods. Cost and the free-delivery
 * threshold are plain doubles. Serializable lets the whole object go through Java serialization.
 */
package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The lists and the nullable flag are null when their keys are absent; only the minimum amount
 * also carries a days list.
 */
data class DeliverySettings(
    @SerializedName("delivery_time") val deliveryTime: Int,
    @SerializedName("other_delivery_time") val otherDeliveryTime: Int,
    @SerializedName("other_delivery_time_periods") val otherDeliveryTimePeriods: List<TimePeriod>?,
    @SerializedName("other_delivery_time_enabled") val isOtherDeliveryTimeEnabled: Boolean?,
    @SerializedName("cost_of_delivery") val deliveryCost: Double,
    @SerializedName("minimum_order_amount") val minOrderAmount: Double,
    @SerializedName("free_delivery_from") val minSumFreeDelivery: Double,
    @SerializedName("paid_delivery_enabled") val isPaidDeliveryEnabled: Boolean,
    @SerializedName("other_minimum_order_amount") val otherMinOrderAmount: Double,
    @SerializedName("other_minimum_order_amount_days") val otherMinOrderAmountDays: List<Int>?,
    @SerializedName("other_minimum_order_amount_periods") val otherMinimumOrderAmountPeriods: List<TimePeriod>?,
    @SerializedName("other_minimum_order_amount_enabled") val isOtherMinimumOrderAmountEnabled: Boolean,
    ) : Serializable
