/*
 * Maps the JSON template values to the two menu layouts. Each layout has a hint string resource.
 */
package com.norneno.data.dto.settings

import androidx.annotation.StringRes
import com.NorneNo.SaratovOsaka24.R
import com.google.gson.annotations.SerializedName

enum class Template(@StringRes val hintRes: Int) {

    /**
     * Gson matches these names to the JSON strings, not the constant names.
     */
    @SerializedName("bottom_menu")
    MENU_BOTTOM(R.string.developer_template_bottom_menu),
    @SerializedName("side_menu")
    SIDE_MENU(R.string.developer_template_side_menu),
}
