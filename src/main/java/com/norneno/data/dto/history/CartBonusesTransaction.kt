package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

data class CartBonusesTransaction(
        @c_2("sum") val sum: Double?,
        @c_2("ids") val ids: MutableList<Int>?) : Serializable
