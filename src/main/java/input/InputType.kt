package input

/**
 * Вид строки TextInputView.
 */
enum class InputType {
    EDIT,
    SPINNER,
    TEXT,
    CLICK,
    CLICK_NEW,
    CHECKBOX
}
