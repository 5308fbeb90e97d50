/*
 * Passes the listener a non-null string, which is empty when the editable is null.
 */
package extensions

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

/**
 * Текст поля после каждого изменения.
 */
fun EditText.setOnTextChangedListener(listener: (String) -> Unit) {
    doAfterTextChanged { listener(it?.toString().orEmpty()) }
}
