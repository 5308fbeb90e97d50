package p3

import com.norneno.data.dto.textdata.TextDataModelName
import icons.FieldItem
import input.InputType

/**
 * Строка формы, собранной в коде: вход, регистрация, профиль.
 * [required] - обязательное поле; [isCaptcha] отмечает поле капчи.
 */
data class TextFieldItem(
    override val modelName: TextDataModelName,
    override val title: String,
    val required: Boolean = false,
    override val inputViewType: InputType = InputType.EDIT,
    val isCaptcha: Boolean = false
) : FieldItem {

    /**
     * These are body properties, so they are not part of equals, hashCode, copy or toString.
     */
    private var formatId: String? = null
    private var value: String? = null

    /**
     * Строка только со значением [message] (профиль клиента); её вид задаёт экран.
     */
    constructor(modelName: TextDataModelName, title: String, message: String?, inputViewType: InputType = InputType.TEXT) :
        this(modelName, title, false, inputViewType) {
        // Such rows are never required.
        value = message
    }

    override val message: String? get() = value

    override val phoneFormatId: String? get() = formatId

    override fun setPhoneFormatId(id: String?): Boolean {
        // Returns whether the id changed. A change from or to null also counts.
        val changed = formatId != id
        formatId = id
        return changed
    }

    override fun requiredModel(): Boolean = required
}
