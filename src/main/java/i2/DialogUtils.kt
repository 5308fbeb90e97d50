/*
 * Shows a bottom dialog through the showDialog extension, either from ready message text or from a
 * string resource, with buttons set in the DialogScope block.
 */
package i2

import android.content.Context
import androidx.annotation.StringRes
import extensions.showDialog
import o2.DialogScope

/**
 * Сообщение и ошибка в нижнем диалоге (кнопки - DialogScope).
 */
object DialogUtils {

    fun showMessageDialog(context: Context, message: String, init: DialogScope.() -> Unit) {
        context.showDialog(message, init)
    }

    fun showErrorDialog(context: Context, @StringRes messageRes: Int, init: DialogScope.() -> Unit) {
        context.showDialog(messageRes, init)
    }
}
