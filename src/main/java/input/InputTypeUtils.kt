package input

object InputTypeUtils {

    /**
     * Поле со значком справа и значением-текстом: выбор по нажатию.
     */
    fun hasIconType(type: InputType?): Boolean = type == InputType.CLICK || type == InputType.CLICK_NEW

    fun isTextInput(type: InputType): Boolean = type == InputType.TEXT || type == InputType.CHECKBOX
}
