/*
 * Describes one personal-info input field for the FieldItem interface, mostly by passing
 * constructor values through; the order model name comes from OrderModelNameMapper. The phone
 * format id is the one property outside the constructor.
 */
package com.norneno.data.dto.personal

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import icons.FieldItem
import h2.OrderModelNameMapper
import input.InputType

data class PersonalInfoModel (

    val name: TextDataModelName,
    val group: PersonalFields?,
    var isRequired: Boolean,
    var length: Int,
    val hint: String,
    val inputMessage: String?,
    val textInputViewType: InputType,
    val textDataType: TextDataType?
) : FieldItem {

    override val modelName: TextDataModelName
        get() = name

    override val title: String
        get() = hint

    override val inputViewType: InputType
        get() = textInputViewType

    /**
     * Mapped again on every read, so it follows the current name.
     */
    override val orderModelName: String
        get() = OrderModelNameMapper.map(name)

    /**
     * Returns true for every instance.
     */
    override fun selectSpinnerFirstItem(): Boolean = true

    override fun requiredModel(): Boolean {
        return isRequired
    }

    override val maxCount: Int get() {
        return length
    }

    override val message: String get() {
        // A null input message becomes an empty string.
        return inputMessage ?: ""
    }

    override fun textDataType(): TextDataType? {
        return textDataType
    }

    /**
     * Not a constructor parameter, so equals, hashCode and copy of this data class ignore it.
     */
    private var formatPhoneId: String? = null

    override val phoneFormatId: String? get() {
        return formatPhoneId
    }

    override fun setPhoneFormatId(id: String?): Boolean {
        formatPhoneId = id
        // Always reports success; any id, null included, is stored.
        return true
    }
}
