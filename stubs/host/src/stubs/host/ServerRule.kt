// The host's side for tests: starts the stand-in server before each test and points the app's server setting at it.
package stubs.host

import org.junit.rules.ExternalResource
import settings.AppSettings
import stubs.server.StubServer

class ServerRule : ExternalResource() {

    lateinit var server: StubServer
        private set

    override fun before() {
        server = StubServer().start()
        AppSettings.setServerUrl(server.baseUrl)
    }

    override fun after() {
        server.stop()
    }
}
