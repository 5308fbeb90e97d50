package extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Открывает ссылку во внешнем приложении; адрес без схемы - как http. newTask - в новой задаче.
 */
fun Context.openUrl(url: String, newTask: Boolean) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(if (url.contains("://")) url else "http://$url"))
    if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
