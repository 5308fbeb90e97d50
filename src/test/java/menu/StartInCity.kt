package menu

import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import profile.awaitAnswers
import stubs.host.UiDriver
import stubs.server.StubServer

/** Starts the app as Android does, accepts the privacy policy (its dialog on top) and chooses Саратов: the menu of its first district. */
internal fun startInSaratov(): Pair<ActivityController<MainActivity>, UiDriver> {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val ui = UiDriver { controller.get() }
    // The privacy dialog can be posted after setup, so the test waits for it.
    assertTrue(ui.waitUntil { ui.findText("Accept") != null })
    ui.tap("Accept")
    assertTrue(ui.waitUntil { ui.findText("Саратов") != null })
    ui.tap("Саратов")
    // Waits for a dish, not only the menu screen, so the branch answer is drawn.
    assertTrue(ui.waitUntil { ui.findText("Четыре сыра") != null })
    return controller to ui
}

/**
 * Reloads as after a sign-in and waits until the reload's [lastRequest] is answered and drawn: with the menu on screen
 * the chain is client, settings, branch, then favorites; elsewhere it ends with the settings.
 */
internal fun reloadSignedIn(activity: MainActivity, ui: UiDriver, server: StubServer, lastRequest: String = "GET /api/favorites") {
    // Counted before the reload, so the wait needs one answer beyond those already made.
    val loads = server.requests.count { it == lastRequest }
    activity.reload()
    ui.awaitAnswers(server, lastRequest, loads + 1) // its idle draws the last answer, posted before its call ends
}
