// The host's side of running the app here: Robolectric's WebView loads no page, so this stand-in browser loads the page
// of a WebView on screen: it follows the page's redirects over HTTP and tells the view's WebViewClient each page it
// starts and finishes (or fails to reach), as a browser would. No app logic.
package stubs.host

import android.webkit.WebView
import android.webkit.WebViewClient
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap

object WebPages {

    private val loaded = WeakHashMap<WebView, String>()

    /** Loads the page that each of [webViews] was last asked for, once. */
    fun load(webViews: List<WebView>) {
        for (webView in webViews) {
            val shadow = shadowOf(webView)
            val url = shadow.lastLoadedUrl ?: continue
            val client = shadow.webViewClient ?: continue
            if (loaded[webView] == url) continue
            loaded[webView] = url
            var page: String? = url
            var hops = 0
            while (page != null && hops++ < 10) {
                client.onPageStarted(webView, page, null)
                val connection = URL(page).openConnection() as HttpURLConnection
                connection.instanceFollowRedirects = false
                val code = try {
                    connection.responseCode
                } catch (e: IOException) {
                    // Any IOException becomes ERROR_HOST_LOOKUP here, unlike a real WebView, which
                    // also reports ERROR_CONNECT or ERROR_TIMEOUT.
                    @Suppress("DEPRECATION")
                    client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, e.message, page)
                    break
                }
                val next = connection.getHeaderField("Location")?.takeIf { code in 300..399 }?.let { URL(URL(page), it).toString() }
                connection.disconnect()
                if (next == null) client.onPageFinished(webView, page)
                page = next
            }
        }
    }
}
