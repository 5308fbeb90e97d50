/*
 * Puts plain text on the system clipboard under a label.
 */
package i2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun Context.copyToClipboard(label: String, text: String?) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // A null text is copied as an empty string.
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text.orEmpty()))
}
