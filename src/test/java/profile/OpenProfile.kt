package profile

import com.norneno.presentation.feature.main.activity.MainActivity
import e1.ApplicationHolder
import menu.startInSaratov
import network.OkHttpClientHolder
import org.junit.Assert.assertTrue
import org.robolectric.android.controller.ActivityController
import stubs.host.UiDriver
import stubs.server.StubServer

/** Starts in Саратов signed in with the stand-in's session [token] and opens the profile, which then shows [shown]. */
internal fun openProfileAs(token: String, shown: String): Pair<ActivityController<MainActivity>, UiDriver> {
    val (controller, ui) = startInSaratov()
    // Stored after the start and before the profile opens, so the profile's requests go out under
    // this token.
    ApplicationHolder.getInstance().dataPreferences().edit().putString("token", token).commit()
    ui.tap("Profile")
    // Waiting for no running calls too, so every answer has come before the caller checks
    // anything.
    assertTrue(ui.waitUntil { ui.findText(shown) != null && OkHttpClientHolder.client().dispatcher.runningCallsCount() == 0 })
    return controller to ui
}

/** Waits until [server] has [count] requests [request] and their answers are handled. */
internal fun UiDriver.awaitAnswers(server: StubServer, request: String, count: Int = 1) {
    // Counts requests since the server started, so count must include earlier identical ones.
    assertTrue(waitUntil { server.requests.count { it == request } >= count && OkHttpClientHolder.client().dispatcher.runningCallsCount() == 0 })
    // Runs what the answers posted to the main thread.
    idle()
}
