/*
 * Serializable Gson model pairing two optional bonus transactions for an order: one for accrual
 * and one for withdrawal.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CartBonuses(
        @SerializedName("accrual") val accrual: CartBonusesTransaction?,
        @SerializedName("withdraw") val withdraw: CartBonusesTransaction?) : Serializable
