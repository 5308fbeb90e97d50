package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

data class ColorScheme(
    @c_2("side_menu_background_color")
    val sideMenuBackgroundColor: String,
    @c_2("side_menu_icons_and_titles_color")
    val sideMenuTextColor: String,
    @c_2("main_color")
    val mainColor: String
)
