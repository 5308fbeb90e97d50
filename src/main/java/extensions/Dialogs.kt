/*
 * Shows a plain message in a bottom dialog. The resource form resolves the string and passes it to
 * the text form.
 */
package extensions

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.bottomDialog.BottomDialog
import o2.DialogScope

/**
 * Сообщение в нижнем диалоге; кнопки задаются через DialogScope.
 */
fun Context.showDialog(@StringRes messageRes: Int, init: DialogScope.() -> Unit) {
    showDialog(getString(messageRes), init)
}

fun Context.showDialog(message: String, init: DialogScope.() -> Unit) {
    // Nothing is shown when the context is not a FragmentActivity, because the dialog needs its
    // fragment manager.
    val activity = this as? FragmentActivity ?: return
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null)
    // The shared message layout's title is hidden, leaving only the text.
    view.findViewById<TextView>(R.id.dialog_message_title).hide()
    view.findViewById<TextView>(R.id.dialog_message_text).text = message
    BottomDialog.showIn(view, activity.supportFragmentManager, activity, false, init)
}
