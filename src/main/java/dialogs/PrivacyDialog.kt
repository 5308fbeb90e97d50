/*
 * Shows the privacy text in a bottom dialog whose only button records acceptance. show does
 * nothing once the policy is accepted or while a dialog is still added. dismiss drops the
 * reference, so the next show builds a new dialog.
 */
package dialogs

import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.bottomDialog.BottomDialog
import o2.positiveButton
import storage.PrivacyPolicy

/**
 * Политика конфиденциальности: показывается, пока пользователь её не примет.
 */
class PrivacyDialog(
    private val activity: FragmentActivity,
    private val title: String,
    private val cancelable: Boolean
) {
    private var dialog: BottomDialog? = null

    fun show() {
        if (dialog?.isAdded == true || PrivacyPolicy.isAccepted()) return
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null)
        view.findViewById<TextView>(R.id.dialog_message_title).text = title
        view.findViewById<TextView>(R.id.dialog_message_text).setText(R.string.politic_privacy_text)
        dialog = BottomDialog.create(view, activity, false) {
            // Acceptance is stored only through this button; closing the dialog any other way
            // leaves the policy unaccepted, so a later show appears again.
            positiveButton(R.string.politic_privacy_accept) { PrivacyPolicy.setAccepted(true) }
        }.also {
            // Outside taps close the dialog only when cancelable is true, and this is applied once
            // its view is ready.
            it.setOnViewReady { it.dialog?.setCanceledOnTouchOutside(cancelable) }
            it.show(activity.supportFragmentManager, TAG)
        }
    }

    fun dismiss() {
        // Allowing state loss lets dismiss run even after the activity has saved its state.
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }

    companion object {
        private const val TAG = "PrivacyDialog"
    }
}
