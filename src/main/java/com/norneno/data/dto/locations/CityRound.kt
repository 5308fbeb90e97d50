/*
 * Rounding rule with a precision and a private mode that callers read only as an int through
 * getEnumMode.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class CityRound(
        @SerializedName("precision") val precision: Int,
        @SerializedName("mode") private val mode: ModeTypes
) {

    /**
     * @see java.math.RoundingMode
     */
    fun getEnumMode(): Int {
        // Each result equals the ordinal of the RoundingMode constant with the same name, e.g.
        // FLOOR gives 3; any other mode gives 6, the ordinal of HALF_EVEN.
        return when (mode) {
            ModeTypes.CEILING -> 2
            ModeTypes.FLOOR -> 3
            ModeTypes.HALF_UP -> 4
            ModeTypes.HALF_DOWN -> 5
            else -> 6
        }
    }
}
