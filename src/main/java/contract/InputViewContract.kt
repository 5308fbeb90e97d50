/*
 * The common surface of form field views: callers read and set their text, checkbox and list
 * selection, progress and enabled state without knowing the concrete view.
 */
package contract

import android.view.View
import input.InputType

/**
 * Чтение и запись одного поля формы (строка TitleListView).
 */
interface InputViewContract {
    val inputType: InputType?
    val booleanValue: Boolean
    val textValue: String

    fun setClickListener(listener: View.OnClickListener?)
    fun setValue(textValue: String?, editView: Boolean = false)
    fun setEnabledState(isEnable: Boolean)
    /**
     * Animated by default.
     */
    fun setText(text: String?, animated: Boolean = true)
    fun showProgress()
    fun hideProgress()
    /**
     * setPosition calls this with applySelection set to false.
     */
    fun selectItem(position: Int, applySelection: Boolean)
    fun setCheckbox(checked: Boolean)
    fun setInputViewType(inputViewType: InputType)
    fun setTitleHint(hint: String)
    fun clearValue()

    /**
     * Выбирает строку списка без уведомления слушателя.
     */
    fun setPosition(position: Int) = selectItem(position, false)
}
