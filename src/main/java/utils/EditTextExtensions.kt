package utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat

/**
 * Слушатель текста поля: afterChanged - после изменения (afterTextChanged), иначе во время (onTextChanged).
 */
fun EditText.addTextChangedListener(afterChanged: Boolean, listener: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!afterChanged) listener(s?.toString().orEmpty())
        }

        override fun afterTextChanged(s: Editable?) {
            if (afterChanged) listener(s?.toString().orEmpty())
        }
    })
}

fun EditText.hasInputFocus(): Boolean = hasFocus()

/**
 * Поле больше не редактируется: без слушателя действия клавиатуры и без фокуса.
 */
fun EditText.resetEditState() {
    setOnEditorActionListener(null)
    clearFocus()
}

fun EditText.setTextKeepCursor(text: String) {
    val cursor = selectionStart
    setText(text)
    setSelection(cursor.coerceIn(0, length()))
}

fun View.setFocusListener(listener: (View, Boolean) -> Unit) {
    onFocusChangeListener = View.OnFocusChangeListener(listener)
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Переключатель меняется кодом (нажатие на строку): на это время он недоступен пользователю.
 */
fun SwitchCompat.lock() {
    isEnabled = false
    toggle()
}

fun SwitchCompat.unlock() {
    isEnabled = true
}
