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
    private var formatPhoneId: String? = null

    override fun getInputViewType(): InputType = InputType.TEXT

    override fun getMessage(): String = value

    override fun getModelName(): TextDataModelName = dataModelName

    override fun getPhoneFormatId(): String? = formatPhoneId

    override fun getTitle(): String = fieldTitle

    override fun setPhoneFormatId(formatId: String?): Boolean {
        formatPhoneId = formatId
        return true
    }

    override fun textColor() = textColor
    override fun textValueBold() = textBold
}
