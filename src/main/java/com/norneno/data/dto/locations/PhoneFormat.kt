/*
 * Holds a Gson-mapped phone format with its mask and regex strings, and builds a display label
 * from the optional country's flag, translated name and code.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class PhoneFormat(
        @SerializedName("id")
        val id: String?,
        @SerializedName("country")
        val country: PhoneCountry?,
        @SerializedName("mask")
        val mask: String,
        @SerializedName("regex")
        val regex: String
) {
    fun getNameWithFlag(): String {
        val nameTrans = country?.countryTransName() ?: ""
        // For example, flag F, name N and code +7 give "F N (+7)". A null country leaves only the
        // single separating space.
        val code = country?.code?.let { "$nameTrans ($it)" } ?: nameTrans
        val flag = country?.flag ?: ""
        return "$flag $code"
    }
}
