/*
 * Formats a phone EditText while the user types, fitting the digits into the mask, and exposes the
 * number with the country code for the server. The watcher registers itself on construction, and
 * detach removes it.
 */
package phone

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Ввод телефона по маске формата: код страны стоит сам, цифры расставляются по маске.
 */
class PhoneWatcher(private val editText: EditText, private val mask: String, private val code: String) : TextWatcher {

    /**
     * Stops afterTextChanged from reacting to its own replace call.
     */
    private var editing = false

    /**
     * Номер для сервера: код страны и введённые цифры; пусто, если цифр нет.
     */
    val value: String?
        get() = digits(editText.text.toString()).takeIf { it.isNotEmpty() }?.let { code + it }

    init {
        editText.addTextChangedListener(this)
    }

    fun setValue(text: String) {
        editText.setText(PhoneFormatter.applyMask(digits(text), mask))
    }

    fun clear() {
        editText.setText("")
    }

    fun detach() {
        editText.removeTextChangedListener(this)
    }

    private fun digits(text: String): String {
        val all = text.filter { it.isDigit() }
        val codeDigits = code.filter { it.isDigit() }
        // The country-code digits are stripped only when the text starts with the code, or with
        // "+" followed by those digits, so both full numbers and local digits work.
        val local = if (text.trimStart().startsWith(code) || (text.startsWith("+") && all.startsWith(codeDigits))) all.removePrefix(codeDigits) else all
        // Digits beyond the mask's # slots are dropped.
        return local.take(mask.count { it == '#' })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (editing) return
        val formatted = digits(s.toString()).let { if (it.isEmpty()) "" else PhoneFormatter.applyMask(it, mask) }
        if (formatted == s.toString()) return
        editing = true
        s.replace(0, s.length, formatted)
        editing = false
    }
}
