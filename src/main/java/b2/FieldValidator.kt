/*
 * Checks form fields in the map's iteration order and returns the first error message, or null
 * when every field passes.
 */
package b2

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.TextDataType
import contract.InputViewContract
import h2.PhoneFormats
import i2.ResourceUtils
import icons.FieldItem
import resolver.InputTypeResolver

/**
 * Проверка полей формы: обязательные заполнены, телефон подходит своей маске; ответ - текст первой ошибки.
 */
class FieldValidator {

    private val resolver = InputTypeResolver()

    fun validate(fields: Map<FieldItem, InputViewContract>, mask: String?): String? {
        for ((item, input) in fields) {
            val value = input.textValue
            val required = item.requiredModel() || resolver.isRequired(item.modelName)
            // Empty optional fields are skipped, so the phone check applies only to filled-in
            // values.
            if (value.isEmpty()) {
                if (required) return String.format(ResourceUtils.getString(R.string.general_error_field_empty), item.title)
                continue
            }
            // A field counts as a phone if either its edit input type or its data type says phone.
            val isPhone = resolver.inputTypeEdit(item) == android.text.InputType.TYPE_CLASS_PHONE || item.textDataType() == TextDataType.PHONE
            // A mask passed in overrides the field's own; without one, the mask comes from the
            // field's phone format id.
            if (isPhone && !PhoneFormats.isValid(value, mask ?: PhoneFormats.mask(true, item.phoneFormatId))) {
                return ResourceUtils.getString(R.string.general_error_phone)
            }
        }
        return null
    }
}
