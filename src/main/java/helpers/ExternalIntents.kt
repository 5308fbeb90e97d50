package helpers

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Запуск внешних приложений.
 */
object ExternalIntents {

    fun dial(context: Context, phone: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
