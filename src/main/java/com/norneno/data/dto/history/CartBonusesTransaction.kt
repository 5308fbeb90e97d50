package com.norneno.data.dto.history

import ea.c_2

import java.io.Serializable

data class CartBonusesTransaction(
        @c_2("sum") val sum: Double?,
        @c_2("ids") val ids: MutableList<Int>?) : Serializable
