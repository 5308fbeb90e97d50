/*
 * Wraps one form row and fills it from a FieldItem. It handles the hint, the required mark, the
 * text and optional colour or bold, and gives access to the current value, the icon click and
 * visibility.
 */
package icons

import android.view.View
import android.widget.ImageView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.inputView.TextInputView
import resolver.InputTypeResolver

/**
 * Строка формы TitleListView (custom_title_list_item): значок, поле ввода и разделитель.
 */
class ItemHolder(itemView: View) {

    /**
     * The views are looked up once at construction. A missing id fails there, because the fields
     * are non-null.
     */
    val rootView: View = itemView
    val iconView: ImageView = itemView.findViewById(R.id.title_list_item_icon)
    val inputView: TextInputView = itemView.findViewById(R.id.title_list_item_text)
    val dividerView: View = itemView.findViewById(R.id.title_list_item_divider)

    /**
     * Reads the input's current text each time, so no value is cached here.
     */
    val value: String? get() = inputView.textValue

    fun bind(item: FieldItem, resolver: InputTypeResolver) {
        inputView.setTitleHint(item.title)
        inputView.editView.hint = item.title
        // A row is required if either the item or the resolver marks it.
        inputView.setRequired(item.requiredModel() || resolver.isRequired(item.modelName))
        inputView.setText(item.message, false)
        // Zero keeps the input's default text colour.
        if (item.textColor() != 0) inputView.setTextColor(item.textColor())
        item.textValueBold()?.let { inputView.setTextValueBold(it) }
    }

    fun setText(value: String) {
        inputView.setText(value)
    }

    fun setCallback(callback: (() -> Unit)?) {
        // A null callback removes the icon's click listener.
        iconView.setOnClickListener(callback?.let { action -> View.OnClickListener { action() } })
    }

    /**
     * Строка видна, только пока к ней относится выбранное (сдача - к оплате наличными).
     */
    fun setChecked(checked: Boolean) {
        // GONE also frees the row's space in the list.
        rootView.visibility = if (checked) View.VISIBLE else View.GONE
    }

    fun reset() {
        // Clears only the entered value; the icon, title and visibility stay as they are.
        inputView.clearValue()
    }
}
