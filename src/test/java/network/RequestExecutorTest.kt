/*
 * Calls RequestExecutor directly against the test server and checks where answers end up. The
 * settings answer goes into AppSettings. A failure goes to the callback's error and, unless the
 * request is quiet, to the handler given to the executor, which records it in shownErrors. run
 * attaches both callbacks, starts the request and pumps the main looper until one of them fires or
 * ten seconds pass.
 */
package network

import android.os.Looper
import callback.RequestCallback
import com.norneno.data.ws.response.ClientResponse
import com.norneno.data.ws.response.SettingsResponse
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.SessionException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import requests.ClientRequest
import requests.SettingsRequest
import settings.AppSettings
import stubs.host.ServerRule

@RunWith(RobolectricTestRunner::class)
class RequestExecutorTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    private val shownErrors = mutableListOf<String>()
    private val executor = RequestExecutor { shownErrors.add(it) }

    /**
     * Returns a pair of nulls on timeout. Idling the main looper between 20 ms sleeps lets an
     * answer posted from another thread be delivered.
     */
    private fun <T> run(request: requests.BaseRequest<*>, callback: RequestCallback<T>): Pair<T?, Throwable?> {
        var result: T? = null
        var error: Throwable? = null
        callback.onSuccess { result = it }
        callback.onError { error = it }
        executor.execute(request, callback)
        val end = System.currentTimeMillis() + 10_000
        while (result == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result to error
    }

    @Test
    fun settingsAnswerIsStoredWhereTheAppReadsIt() {
        run(SettingsRequest(), RequestCallback<SettingsResponse>())
        assertEquals("NorneNo", AppSettings.themeName)
        assertTrue(AppSettings.isMenuEnabled)

        // After the server's theme template becomes side_menu, the same request turns the menu
        // flag off.
        server.settings.getAsJsonObject("theme").addProperty("template", "side_menu")
        run(SettingsRequest(), RequestCallback<SettingsResponse>())
        assertFalse(AppSettings.isMenuEnabled)
    }

    @Test
    fun failedRequestsReachTheErrorPath() {
        // the server's error answer: no session
        val (client, sessionError) = run(ClientRequest(), RequestCallback<ClientResponse>().apply { setQuiet(true) })
        assertEquals(null, client)
        assertTrue(sessionError is SessionException)
        assertTrue("a quiet request shows no error", shownErrors.isEmpty())

        // no server at all
        server.stop()
        val (_, networkError) = run(SettingsRequest(), RequestCallback<SettingsResponse>())
        assertTrue(networkError is NoInternetException)
        assertEquals(listOf("No connection to the server"), shownErrors)
    }
}
