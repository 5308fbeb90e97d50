/*
 * Holds a bonus sum and the related integer ids; Gson leaves either null when its key is absent.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CartBonusesTransaction(
        @SerializedName("sum") val sum: Double?,
        @SerializedName("ids") val ids: MutableList<Int>?) : Serializable
