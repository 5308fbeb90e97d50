/*
 * Opens a mail compose screen; ACTION_SENDTO with a mailto URI limits the choice to email apps.
 */
package extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Письмо в почтовом приложении.
 */
fun Context.sendEmail(to: String, subject: String, body: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body)
    startActivity(intent)
}
