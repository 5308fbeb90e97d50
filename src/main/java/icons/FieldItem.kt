/*
 * Describes one form row for TitleListView. Only modelName and title must be supplied; every other
 * member has a default meaning no message, an EDIT input, no custom colour and not required.
 */
package icons

import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import h2.OrderModelNameMapper
import input.InputType

/**
 * Модель одной строки формы TitleListView.
 */
interface FieldItem {
    val modelName: TextDataModelName
    val title: String
    val message: String? get() = null
    val inputViewType: InputType get() = InputType.EDIT
    val isCheckboxSelect: Boolean get() = false
    val maxCount: Int get() = 0
    val phoneFormatId: String? get() = null
    /**
     * Derived from modelName through OrderModelNameMapper, which uses its lower-case name.
     */
    val orderModelName: String get() = OrderModelNameMapper.map(modelName)

    /**
     * The default stores nothing and returns false.
     */
    fun setPhoneFormatId(id: String?): Boolean = false
    fun selectSpinnerFirstItem(): Boolean = false
    fun transparentBackground(): Boolean = false
    fun requiredModel(): Boolean = false
    fun textDataType(): TextDataType? = null
    fun switchClick(): Boolean = false
    /**
     * Zero means no custom colour, and ItemHolder.bind applies only non-zero values.
     */
    fun textColor(): Int = 0
    /**
     * Null leaves the boldness unchanged in ItemHolder.bind.
     */
    fun textValueBold(): Boolean? = null
}
