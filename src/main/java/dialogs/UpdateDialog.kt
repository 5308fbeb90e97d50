/*
 * Shows a message in a bottom dialog whose single button opens this app's page in the store. A
 * second show is ignored while the first dialog is still added. The store is opened through the
 * market scheme first, with a web page as the fallback.
 */
package dialogs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.bottomDialog.BottomDialog
import o2.positiveButton

/**
 * Вышла новая версия приложения: кнопка открывает страницу приложения в магазине.
 */
class UpdateDialog(
    private val activity: FragmentActivity,
    private val message: String,
    private val cancelable: Boolean
) {
    private var dialog: BottomDialog? = null

    fun show() {
        if (dialog?.isAdded == true) return
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null)
        // The shared message layout is reused with its title hidden, so only the message is shown.
        view.findViewById<TextView>(R.id.dialog_message_title).visibility = View.GONE
        view.findViewById<TextView>(R.id.dialog_message_text).text = message
        dialog = BottomDialog.create(view, activity, false) {
            positiveButton(R.string.update_app) { openStore() }
        }.also {
            // Outside taps close the dialog only when cancelable is true.
            it.setOnViewReady { it.dialog?.setCanceledOnTouchOutside(cancelable) }
            it.show(activity.supportFragmentManager, TAG)
        }
    }

    private fun openStore() {
        // The market scheme needs an installed store app to handle it.
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }

    companion object {
        private const val TAG = "UpdateDialog"
    }
}
