/*
 * Collects a dialog's buttons in the order the extension functions below add them. The dialog
 * reads them back through getItems, and onDismiss holds an optional callback.
 */
package o2

import androidx.annotation.StringRes
import com.NorneNo.SaratovOsaka24.R

/**
 * Кнопки диалога: собираются DSL-функциями и создаются диалогом.
 */
class DialogScope {

    class Button(@StringRes val text: Int, val isAccent: Boolean, val onClick: () -> Unit)

    private val items = mutableListOf<Button>()

    var onDismiss: (() -> Unit)? = null

    fun getItems(): List<Button> = items

    fun add(button: Button) {
        items.add(button)
    }
}

/**
 * Only this function builds an accent button; its label defaults to general_ok, while
 * negativeButton always uses general_cancel.
 */
fun DialogScope.positiveButton(@StringRes text: Int = R.string.general_ok, onClick: () -> Unit) {
    add(DialogScope.Button(text, true, onClick))
}

fun DialogScope.negativeButton(onClick: () -> Unit) {
    add(DialogScope.Button(R.string.general_cancel, false, onClick))
}

fun DialogScope.button(@StringRes text: Int, onClick: () -> Unit) {
    add(DialogScope.Button(text, false, onClick))
}
