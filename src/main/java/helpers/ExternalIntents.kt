/*
 * Starts other apps through implicit intents: the dialer with a number filled in, and a map app
 * given a geo: URI.
 */
package helpers

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Запуск внешних приложений.
 */
object ExternalIntents {

    fun dial(context: Context, phone: String) {
        // ACTION_DIAL only opens the dialer and does not place the call.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * Маршрут до заведения в картах: по координатам, без них - по адресу.
     */
    fun openRoute(context: Context, name: String?, address: String?, latitude: Double?, longitude: Double?, phone: String? = null) {
        // A pair of zeros counts as no coordinates, so (0.0, 0.0) falls back to the address
        // search.
        val query = if (latitude != null && longitude != null && (latitude != 0.0 || longitude != 0.0)) {
            "$latitude,$longitude(${Uri.encode(name.orEmpty())})"
        } else {
            Uri.encode(address.orEmpty())
        }
        // With geo:0,0?q= the map app searches for the query instead of centring on 0,0.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=$query")))
    }
}
