// The host's side for tests: starts the stand-in server before each test and points the app's server setting at it.
package stubs.host

import org.junit.rules.ExternalResource
import android.os.Looper
import network.OkHttpClientHolder
import org.robolectric.Shadows.shadowOf
import settings.AppSettings
import stubs.server.StubServer

class ServerRule : ExternalResource() {

    lateinit var server: StubServer
        private set

    override fun before() {
        server = StubServer().start()
        AppSettings.setServerUrl(server.baseUrl)
    }

    /**
     * Requests still in flight end first and their answers run on this test's main looper: left queued, they would run
     * at the start of the next test, against an app that is gone.
     */
    override fun after() {
        val dispatcher = OkHttpClientHolder.client().dispatcher
        val end = System.currentTimeMillis() + 5_000
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }
}
