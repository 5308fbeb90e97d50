/*
 * Builds a checkout form row from a server field description, choosing how the row takes input
 * from the field's name and data type. Fields whose name matches no TextDataModelName give null
 * and are not shown.
 */
package checkout

import com.norneno.data.dto.TextData
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.textdata.TextDataModelName
import i2.ResourceUtils
import input.InputType
import m1.AppModeHolder

/**
 * Строка формы (TitleListView) из описания поля сервера; поле с неизвестным приложению именем не показывается.
 */
object PersonalInfoFactory {

    fun create(data: TextData): PersonalInfoModel? {
        // The server name is lowercased before it is compared with each getLowerCaseName().
        val name = TextDataModelName.values().firstOrNull { it.getLowerCaseName() == data.name.lowercase() } ?: return null
        // Pickers open on click, payment and address type are spinners, other BOOLEAN fields are
        // checkboxes, and the rest are text edits.
        val type = when (name) {
            TextDataModelName.SELECT_ADDRESS, TextDataModelName.SELECT_LOCATION, TextDataModelName.PICKUP,
            TextDataModelName.PRE_ORDER_DELIVER_TO, TextDataModelName.PRE_ORDER_PREPARE_FOR -> InputType.CLICK
            TextDataModelName.PAYMENT_TYPE, TextDataModelName.ADDRESS_TYPE -> InputType.SPINNER
            else -> if (data.type == TextDataType.BOOLEAN) InputType.CHECKBOX else InputType.EDIT
        }
        // самовывоз показывает выбранное заведение
        val message = if (name == TextDataModelName.PICKUP) AppModeHolder.selectedPickup()?.getShowingPickupAddress() else null
        return PersonalInfoModel(name, data.group, data.required, data.length, ResourceUtils.getString(name.hintResId), message, type, data.type)
    }
}
