/*
 * EditText for a confirmation code that passes every text change to the listener set by
 * setPinCodeListener.
 */
package com.norneno.presentation.base.view.pinCode

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import extensions.setOnTextChangedListener

/**
 * Поле кода из SMS или звонка: только цифры, слушатель получает код при каждом изменении.
 */
class PinEntryEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    private var pinCodeListener: ((String) -> Unit)? = null

    init {
        // Changes made before a listener is set are ignored.
        setOnTextChangedListener { pinCodeListener?.invoke(it) }
    }

    fun setPinCodeListener(listener: (String) -> Unit) {
        pinCodeListener = listener
    }

    /**
     * Non-digits are dropped, e.g. "12-34" gives "1234".
     */
    fun getPinCode(): String = text?.toString()?.filter { it.isDigit() }.orEmpty()

    fun clearPin() {
        setText("")
    }

    fun setCode(code: String) {
        setText(code)
        // The cursor goes after the code.
        setSelection(length())
    }
}
