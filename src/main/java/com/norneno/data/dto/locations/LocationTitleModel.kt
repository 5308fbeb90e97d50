/*
 * Shows a location choice as a clickable FieldItem with a fixed CLICK input type. The title comes
 * from locationTitle. The message is the chosen locationName, which stays null until it is set.
 */
package com.norneno.data.dto.locations

import com.norneno.data.dto.textdata.TextDataModelName
import icons.FieldItem
import input.InputType

data class LocationTitleModel(
        val dataModelName: TextDataModelName,
        val locationTitle: String,
        var locationName: String? = null,
        var enableClick: Boolean = true
) : FieldItem {
    override val modelName: TextDataModelName
        get() = dataModelName
    override val inputViewType: InputType
        get() = InputType.CLICK
    override val message: String?
        get() = locationName
    override val title: String
        get() = locationTitle

    /**
     * Returns enableClick, so the field can be made unclickable without replacing the model.
     */
    override fun switchClick() = enableClick
}
