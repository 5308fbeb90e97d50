/*
 * Dialog helpers as Context extensions: one builds an AlertDialog whose buttons come from a
 * DialogScope, the other forwards to showDialog.
 */
package utils

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import extensions.showDialog
import o2.DialogScope

object DialogUtils {

    /**
     * Диалог с текстом и своим View (например, выбор даты); кнопки - DialogScope. Не показывается сам.
     */
    fun Context.createDialog(message: String, view: View, listener: (DialogScope) -> Unit): AlertDialog {
        // The listener fills the scope with buttons before getItems reads them.
        val scope = DialogScope().also(listener)
        val builder = AlertDialog.Builder(this).setMessage(message).setView(view)
        // Buttons are assigned by order: the first is positive, the second negative, and the rest
        // neutral. The builder keeps only one neutral button, so with four buttons only the fourth
        // stays.
        scope.getItems().forEachIndexed { index, button ->
            when (index) {
                0 -> builder.setPositiveButton(button.text) { _, _ -> button.onClick() }
                1 -> builder.setNegativeButton(button.text) { _, _ -> button.onClick() }
                else -> builder.setNeutralButton(button.text) { _, _ -> button.onClick() }
            }
        }
        return builder.create()
    }

    fun Context.showMessage(message: String, init: DialogScope.() -> Unit) {
        showDialog(message, init)
    }
}
