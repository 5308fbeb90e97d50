/*
 * Gson-mapped root of location data; either list stays null when its JSON key is missing.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class LocationData(
        @SerializedName("countries") val countries: ArrayList<Country>?,
        @SerializedName("phone_formats") val phoneFormats: ArrayList<PhoneFormat>?
)
