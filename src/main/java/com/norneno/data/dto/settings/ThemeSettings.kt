/*
 * Describes the app theme as read from JSON: images, colour scheme, blur radius, menu template,
 * bold and title flags for the side and bottom menus, and nested catalog options.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.ActivityField
import com.google.gson.annotations.SerializedName

/**
 * Same text as the SerializedName on boldTextSideMenu, so other code can use that JSON key by this
 * name.
 */
const val KEY_BOLD_MENU = "side_menu_icons_and_titles_bold"

/**
 * Nullable fields are keys the JSON may leave out; template and catalog hold the Template and
 * ThemeSettingCatalog types.
 */
data class ThemeSettings(
    @SerializedName("default_image")
    val defaultImage: String,
    @SerializedName("background_image")
    val backgroundImage: String,
    @SerializedName("field_of_activity")
    val fieldOfActivity: ActivityField?,
    /**
     * Жирный шрифт в шторке(меню)
     * */
    @SerializedName("side_menu_icons_and_titles_bold")
    val boldTextSideMenu: Boolean,
    @SerializedName("color_scheme")
    val colorScheme: ColorScheme?,

    @SerializedName("radius_blur")
    val radiusBlur: Int,
    @SerializedName("logo")
    val logoImage: String,
    @SerializedName("name")
    val themeName: String?,

    @SerializedName("auto_change")
    val autoChangeTheme: Boolean?,
    @SerializedName("template")
    val template: Template?,
    /**
     * Жирный шрифт в бар(bottom) меню
     * */
    @SerializedName("bottom_menu_icons_and_titles_bold")
    val bottomMenuBold: Boolean?,
    /**
     * Показывать названия разделов(bottom) меню
     * */
    @SerializedName("bottom_menu_titles_show")
    val bottomMenuShowTitles: Boolean?,

    @SerializedName("catalog")
    val catalog: ThemeSettingCatalog?,
)
