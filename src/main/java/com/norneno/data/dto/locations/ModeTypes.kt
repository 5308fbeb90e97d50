/*
 * Rounding modes matched to lowercase JSON names through SerializedName. Gson yields null for an
 * unknown name.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

enum class ModeTypes {
    @SerializedName("half_up") HALF_UP,
    @SerializedName("half_down") HALF_DOWN,
    @SerializedName("half_even") HALF_EVEN,
    @SerializedName("half_odd") HALF_ODD,
    @SerializedName("ceiling") CEILING,
    @SerializedName("floor") FLOOR
}
