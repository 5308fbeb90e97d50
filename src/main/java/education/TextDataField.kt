package education

import com.norneno.data.dto.textdata.TextDataModelName
import i2.ResourceUtils
import icons.FieldItem
import input.InputType

/**
 * Строка TitleListView только для чтения: заголовок - подсказка поля [modelName], значение - [message].
 */
data class TextDataField(
    override val modelName: TextDataModelName,
    override val message: String?
) : FieldItem {

    override val title: String get() = ResourceUtils.getString(modelName.hintResId)

    override val inputViewType: InputType get() = InputType.TEXT
}
