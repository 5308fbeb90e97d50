/*
 * Holds nutrition values as nullable strings on top of BaseFoodItem, for food items such as
 * Modifier to extend. Values are set from JSON or in one call with setParams, and ifMacros tells
 * whether any of them is worth showing.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

open class Macros() : BaseFoodItem() {
    @SerializedName("proteins")
    var proteins: String? = null

    @SerializedName("fats")
    var fats: String? = null

    @SerializedName("carbohydrates")
    var carbohydrates: String? = null

    @SerializedName("calories")
    var calories: String? = null

    fun getMacros(): Macros {
        return this
    }

    fun ifMacros(): Boolean {
        return when {
            !proteins.isNullOrEmpty() && proteins?.toDouble() != 0.0 -> true
            !fats.isNullOrEmpty() && fats?.toDouble() != 0.0 -> true
            !carbohydrates.isNullOrEmpty() && carbohydrates?.toDouble() != 0.0 -> true
            else -> !calories.isNullOrEmpty() && calories?.toDouble() != 0.0
        }
    }

    /**
     * Any argument left out resets its field to null; returns this so calls can be chained.
     */
    fun setParams(proteins: String? = null, fats: String? = null, carbohydrates: String? = null, calories: String? = null): Macros {
        this.proteins = proteins
        this.fats = fats
        this.carbohydrates = carbohydrates
        this.calories = calories
        return this
    }
}
