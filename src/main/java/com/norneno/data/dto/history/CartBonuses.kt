package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

data class CartBonuses(
        @c_2("accrual") val accrual: CartBonusesTransaction?,
        @c_2("withdraw") val withdraw: CartBonusesTransaction?) : Serializable
