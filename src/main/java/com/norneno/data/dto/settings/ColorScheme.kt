/*
 * Holds three colors as strings read by Gson; this class does not check their format.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class ColorScheme(
    @SerializedName("side_menu_background_color")
    val sideMenuBackgroundColor: String,
    @SerializedName("side_menu_icons_and_titles_color")
    val sideMenuTextColor: String,
    @SerializedName("main_color")
    val mainColor: String
)
