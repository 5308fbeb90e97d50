/*
 * Runs the profile screen as a signed-in client whose data comes from the rule's server, opened
 * through openProfileAs. One test edits the name, birthday and gender. It then checks what PUT
 * /api/client stored, what the session holds and what the main shell shows. The other two tests go
 * through log out, the data request by e-mail and account deletion, each behind a dialog. They
 * check the token, the guest state, the server's clients and whether a restart activity was
 * started. The absence of a call is checked as the absence of its "METHOD path" string in
 * server.requests.
 */
package profile

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.wheelPicker.WheelPicker
import m1.SessionHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.ServerRule

/** The signed-in client's profile: the server's data, edit and save, the referral code, log out, export and delete. */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    /** The view and all views inside it, shown or not. */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Peeks without consuming, so a later call still sees the same started activity.
     */
    private fun restartIntentSent() = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null

    @Test
    fun theServersDataIsShownAndTheEditedNameAndGenderAreSaved() {
        val (controller, ui) = openProfileAs("token-anna", "Анна Смирнова")
        // The server's values for client 1001 as the profile shows them, including the bonus
        // balance and the referral code.
        assertTrue(ui.visibleTexts().containsAll(listOf("1001", "+79271234567", "14.03.1992", "Female", "250", "ANNA1001")))

        // the referral code's terms from the branch's settings; its code copied
        ui.tap("ANNA1001")
        assertNotNull(ui.findText("Share your code: you get 100 bonuses, your friend gets 100 bonuses for the first order. Also 5% of your friends' orders."))
        ui.tap("Copy the code")
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The code lands in the system clipboard as the first item of the primary clip.
        assertEquals("ANNA1001", clipboard.primaryClip?.getItemAt(0)?.text)

        // an empty name is refused and nothing is sent
        ui.tap("Edit")
        ui.type("Name", "")
        ui.tap("Save")
        assertNotNull(ui.findText("Enter your name"))
        // Back closes the error; the assert below confirms that the refusal came before any
        // request.
        ui.back()
        assertFalse("PUT /api/client" in server.requests)

        ui.type("Name", "Анна Иванова")
        // the birthday's picker starts at the client's date; turned to 29 February, then to a year without that day
        ui.tap("14.03.1992")
        assertNotNull(ui.findText("Your birthday can be set only once"))
        val (month, day, year) = listOf(R.id.customDateTimeMonth, R.id.customDateTimeDay, R.id.customDateTimeYear)
            .map { id -> ui.roots().firstNotNullOf { it.findViewById<WheelPicker>(id) } }
        // Wheel positions count from zero, so month 1 is February and day 28 is the 29th. Moving
        // the year back one leaves a year without that day, and the saved day becomes the 28th, as
        // asserted below.
        month.selectPosition(1, false)
        day.selectPosition(28, false)
        year.selectPosition(year.value - 1, false)
        ui.tap("OK")
        ui.tap("Gender")
        ui.tap("Male")
        ui.tap("Save")
        // Waits for the PUT and its handled answer before the server's state is read.
        ui.awaitAnswers(server, "PUT /api/client")
        val client = server.state.clients.getValue("1001")
        // The server stores the gender as a code, man for the Male choice, and the birthday in
        // year-month-day form.
        assertEquals(listOf("Анна Иванова", "man", "1991-02-28"), listOf(client.name, client.gender, client.dateOfBirth))
        assertEquals("Анна Иванова", SessionHolder.getClient()?.name)
        // Searches the whole main view, hidden views included, so the new name is found outside
        // the profile screen as well.
        val shell = views(controller.get().findViewById(R.id.main_activity_view)).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue("Анна Иванова" in shell)
        assertNotNull(ui.findText("Edit"))

        // unchanged values send nothing
        ui.tap("Edit")
        ui.tap("Save")
        // settle gives any request from a second save time to run before the count, which must
        // stay at one.
        ui.settle()
        assertEquals(1, server.requests.count { it == "PUT /api/client" })
    }

    @Test
    fun logOutAsksFirstThenEndsTheSession() {
        val (_, ui) = openProfileAs("token-anna", "Анна Смирнова")
        ui.tap("Log out")
        ui.tap("No")
        // Answering No keeps the session token unchanged.
        assertEquals("token-anna", SessionHolder.getToken())

        ui.tap("Log out")
        ui.tap("Yes")
        // Yes ends in a restart intent. The client still exists on the server; only the local
        // session becomes a guest.
        assertTrue(ui.waitUntil { restartIntentSent() })
        assertTrue(SessionHolder.isGuest)
        assertTrue("1001" in server.state.clients)
    }

    @Test
    fun theDataIsRequestedByEmailAndDeletedOnTheServer() {
        val (_, ui) = openProfileAs("token-anna", "Анна Смирнова")
        ui.tap("Get my data by e-mail")
        // The e-mail dialog is the newest root and holds exactly one text field; single() fails
        // otherwise.
        views(ui.roots().last()).filterIsInstance<EditText>().single().setText("anna@example.com")
        ui.tap("OK")
        ui.awaitAnswers(server, "POST /api/client/data")
        // The server records each data request as a pair of client id and address.
        assertEquals(listOf("1001" to "anna@example.com"), server.profiles.dataRequests)
        assertNotNull(ui.findText("Your data will be sent to anna@example.com"))
        ui.tap("OK")

        ui.tap("Delete all my data")
        ui.tap("Cancel")
        // Cancel deletes nothing on the server.
        assertTrue("1001" in server.state.clients)
        ui.tap("Delete all my data")
        ui.tap("OK")
        ui.awaitAnswers(server, "DELETE /api/client")
        assertFalse("1001" in server.state.clients)
        assertTrue(SessionHolder.isGuest)
        // Checked without a wait, because awaitAnswers has already returned after the DELETE was
        // answered.
        assertTrue(restartIntentSent())
    }
}
