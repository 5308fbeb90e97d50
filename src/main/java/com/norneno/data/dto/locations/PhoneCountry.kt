/*
 * Gson-mapped phone country whose flag and code may be null.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName
import utils.PhoneCountryNames

data class PhoneCountry(
        @SerializedName("name") private val name: String,
        @SerializedName("flag") val flag: String?,
        @SerializedName("code") val code: String?
        ) {
    /**
     * The private name is exposed only as PhoneCountryNames.translate output.
     */
    fun countryTransName(): String {
        return PhoneCountryNames.translate(name)
    }
}
