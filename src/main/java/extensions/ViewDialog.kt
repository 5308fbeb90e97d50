/*
 * Shows a bottom dialog with a title and a caller-supplied view added below the hidden message
 * text.
 */
package extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.bottomDialog.BottomDialog
import o2.DialogScope

/**
 * Нижний диалог с заголовком и своим View (например, полем ввода); кнопки задаются через DialogScope.
 */
fun Context.showViewDialog(title: String, customView: View, callbacks: DialogScope.() -> Unit) {
    // Nothing is shown when the context is not a FragmentActivity.
    val activity = this as? FragmentActivity ?: return
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null) as ViewGroup
    view.findViewById<TextView>(R.id.dialog_message_title).text = title
    view.findViewById<TextView>(R.id.dialog_message_text).hide()
    // customView must not have a parent yet, or addView throws IllegalStateException.
    view.addView(customView)
    BottomDialog.showIn(view, activity.supportFragmentManager, activity, false, callbacks)
}
