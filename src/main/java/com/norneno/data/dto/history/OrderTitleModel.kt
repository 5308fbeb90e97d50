/*
 * Wraps a label and its value as a FieldItem shown as plain text. Its input type is TEXT, and its
 * message and title come straight from the constructor.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.textdata.TextDataModelName
import icons.FieldItem
import input.InputType

data class OrderTitleModel(
    val dataModelName: TextDataModelName,
    val fieldTitle: String,
    val value: String,
    val textColor: Int = 0,
    val textBold: Boolean? = null
) : FieldItem {
    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy.
     */
    private var formatPhoneId: String? = null

    override val inputViewType: InputType get() = InputType.TEXT

    override val message: String get() = value

    override val modelName: TextDataModelName get() = dataModelName

    override val phoneFormatId: String? get() = formatPhoneId

    override val title: String get() = fieldTitle

    /**
     * Always returns true. Passing null clears the stored id.
     */
    override fun setPhoneFormatId(formatId: String?): Boolean {
        formatPhoneId = formatId
        return true
    }

    override fun textColor() = textColor
    override fun textValueBold() = textBold
}
