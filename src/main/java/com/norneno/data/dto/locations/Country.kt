package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

data class Country(
    @c_2("name")
    val name: String,
    @c_2("zone")
    val zone: String,
    @c_2("flag")
    val flag: String?,
    @c_2("currency")
    val currency: Currency?,
    @c_2("bonus")
    val bonusCurrency: BonusCurrency?,
    @c_2("formats")
    val format: Format,
    @c_2("phone_format_id")
    val phoneFormatId: String?,
    @c_2("cities")
    var cityList: ArrayList<City>?
): Serializable
