/*
 * Gson-parsed info settings that group notice text, options, social networks and cart data; every
 * field is nullable, so a missing key gives null.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.about.SocialNetwork
import com.google.gson.annotations.SerializedName

data class InfoSettings(
    @SerializedName("notice") val notice: String?,
    @SerializedName("options") val options: InfoOptions?,
    @SerializedName("social_networks") val socialNetwork: SocialNetwork?,
    @SerializedName("cart") val cart: InfoCart?,
)
