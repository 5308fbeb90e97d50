/*
 * Robolectric tests of phone sign-in from the guest Profile tab against the ServerRule server,
 * whose state exposes issued codes, sessions, clients and the captcha. openSignIn starts the app
 * and opens Profile; enterPhone types the number and submits; codeTo waits until the server has
 * issued a code and the code screen shows. The tests cover a correct code with a restart, a wrong
 * code, registering a new number, and the resend timer followed by the captcha after repeated
 * sends.
 */
package auth

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import attempts.SendCodeAttempts
import com.norneno.presentation.feature.main.activity.MainActivity
import m1.SessionHolder
import network.OkHttpClientHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import menu.startInSaratov
import profile.ProfileFragment
import stubs.host.ServerRule
import stubs.host.UiDriver

/** Sign-in by phone as a user meets it from the guest profile: the stand-in server's code, registration, captcha. */
@RunWith(RobolectricTestRunner::class)
class AuthFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    private lateinit var ui: UiDriver
    private lateinit var controller: ActivityController<MainActivity>

    private fun openSignIn() {
        val (started, driver) = startInSaratov()
        controller = started
        ui = driver
        ui.tap("Profile")
        assertTrue(ui.waitUntil { ui.findText("Log in") != null })
    }

    private fun enterPhone(digits: String) {
        ui.tap("Mobile *")
        ui.type("Mobile", digits)
        ui.tap("Sign in")
    }

    /**
     * The server keys codes by the ten typed digits prefixed with +7.
     */
    private fun codeTo(phone: String): String {
        assertTrue(ui.waitUntil { server.state.auth.codes[phone] != null && ui.findText("Confirmation code") != null })
        return server.state.auth.codes.getValue(phone)
    }

    /**
     * Collects every TextView's text in the tree, recursively and regardless of visibility.
     */
    private fun allTexts(view: View): List<String> =
        listOfNotNull((view as? TextView)?.text?.toString()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allTexts(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theCodeFromTheServerSignsInAndTheSessionIsKeptOverARestart() {
        openSignIn()
        enterPhone("9271234567")
        val code = codeTo("+79271234567")
        assertTrue(server.receivedRequests.any { it.path == "/api/auth" && it.body.contains("\"phone\":\"+79271234567\"") })
        assertNotNull(ui.findText("+7 (927) 123-45-67"))
        // Clears earlier intents, so the next started activity is the restart.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        ui.type("Code", code)

        // the token is kept, the reload actions restart the app, which then shows the client
        assertTrue(ui.waitUntil { SessionHolder.getToken() != null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null })
        // The server maps the token to the signed-in client's ID.
        assertEquals("1001", server.state.sessions[SessionHolder.getToken()])
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        controller.pause().stop().destroy()
        // Replays the restart intent in a new activity after the old one is destroyed.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        ui = UiDriver { restarted.get() }
        assertTrue(ui.waitUntil { "Анна Смирнова" in allTexts(restarted.get().window.decorView) })
        assertTrue(ui.waitUntil { restarted.get().currentFragment is ProfileFragment })
    }

    @Test
    fun aWrongCodeShowsItsErrorAndStaysSignedOut() {
        openSignIn()
        enterPhone("9271234567")
        val code = codeTo("+79271234567")
        // Any six-digit code that differs from the issued one.
        ui.type("Code", if (code == "000000") "111111" else "000000")
        assertTrue(ui.waitUntil { ui.findText("Wrong code") != null })
        assertTrue(SessionHolder.isGuest)
        assertNotNull(ui.findText("Confirmation code"))
    }

    @Test
    fun aNewClientFillsTheRegistrationFieldsBeforeTheCode() {
        openSignIn()
        enterPhone("9991234567")
        assertTrue(ui.waitUntil { ui.findText("About you") != null })
        // Counted so the test can show that the blocked Next sends no code.
        val sends = server.requests.count { it == "POST /api/auth" }
        ui.tap("Next")
        assertNotNull(ui.findText("Fill in the field \"Name\""))
        ui.back()
        assertEquals(sends, server.requests.count { it == "POST /api/auth" })

        ui.tap("Name *")
        ui.type("Name", "Пётр")
        ui.tap("Gender")
        ui.tap("Male")
        ui.tap("Next")
        ui.type("Code", codeTo("+79991234567"))
        assertTrue(ui.waitUntil { !SessionHolder.isGuest })
        val client = server.state.clients.values.single { it.phone == "+79991234567" }
        assertEquals("Пётр", client.name)
        // Male is sent to the server as "man".
        assertEquals("man", client.gender)
    }

    @Test
    fun theResendWaitsForItsTimerAndTooManyCodesAskForTheCaptcha() {
        openSignIn()
        enterPhone("9271234567")
        codeTo("+79271234567")
        // The counter is global, so it is compared relative to its value here.
        val attempts = SendCodeAttempts.counter
        ui.tap("Send the code again")
        // Either 60 or 59 s is accepted, because the timer may tick once before the check.
        assertTrue(ui.findText("You can ask for a new code in 60 s") != null || ui.findText("You can ask for a new code in 59 s") != null)
        // The blocked resend sent nothing: this is still the first request.
        assertEquals(1, server.requests.count { it == "POST /api/auth" })
        ui.back()

        repeat(3) {
            // Resetting the last send time lets each resend past the timer.
            SessionHolder.setLastSendTime(0L)
            ui.tap("Send the code again")
            // each answer is handled before the next tap: answers of quick taps may arrive out of order
            assertTrue(ui.waitUntil { server.requests.count { r -> r == "POST /api/auth" } == it + 2 && OkHttpClientHolder.client().dispatcher.runningCallsCount() == 0 })
            ui.idle()
        }
        // One first send plus three resends.
        assertEquals(4, server.requests.count { it == "POST /api/auth" })
        assertEquals(attempts + 3, SendCodeAttempts.counter)
        // the fourth code to one phone needs the captcha: back on the phone screen with its picture
        assertTrue(ui.waitUntil { ui.findText("Enter the captcha") != null })
        ui.tap("OK")
        assertTrue(ui.waitUntil { server.state.auth.captcha != null && ui.findText("Captcha title") != null })
        ui.tap("Captcha title")
        ui.type("Captcha title", server.state.auth.captcha!!)
        enterPhone("9271234567")
        assertTrue(ui.waitUntil { ui.findText("Confirmation code") != null })
        // The last auth request carries a captcha value, not null.
        assertFalse(server.receivedRequests.last { it.path == "/api/auth" }.body.contains("\"captcha\":null"))
    }
}
