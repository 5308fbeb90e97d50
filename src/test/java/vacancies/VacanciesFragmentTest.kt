/*
 * Opens Vacancies from More, checks the listed vacancies, then fills in an application for the
 * cook vacancy. It first taps Send with the form empty and checks that a Name error shows and
 * nothing is posted. It then fills in the fields and checks how each input is turned into the
 * candidate the server stores.
 */
package vacancies

import menu.startInSaratov
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.ServerRule

/** Vacancies from the bottom bar's More: the list from the server and an application for one of them. */
@RunWith(RobolectricTestRunner::class)
class VacanciesFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    @Test
    fun theVacanciesAreListedAndAnApplicationReachesTheServer() {
        val (controller, ui) = startInSaratov()
        ui.tap("More")
        ui.tap("Vacancies")
        // The wait covers both the fragment switch and the arrival of the server's list.
        assertTrue(ui.waitUntil { controller.get().currentFragment is VacanciesFragment && ui.findText("Курьер") != null })
        val texts = ui.visibleTexts()
        assertTrue(texts.containsAll(listOf("Повар", "Открытие нового ресторана", "from 45 000", "Свободный график")))
        // the courier's empty fields get no rows
        assertEquals(1, texts.count { it == "Cause" })

        ui.tap("Respond")
        ui.tap("Send")
        assertNotNull(ui.findText("Fill in the field \"Name\""))
        ui.back()
        // A failed check must not reach the server; every request that would send the form is a
        // POST.
        assertTrue(server.requests.none { it.startsWith("POST") })

        // The row is labelled "Name *", but its field's hint is "Name", so typing looks it up by
        // the hint.
        ui.tap("Name *")
        ui.type("Name", "Иван Петров")
        ui.tap("Mobile *")
        ui.type("Mobile", "9271234567")
        ui.tap("Gender")
        ui.tap("Male")
        ui.tap("Education")
        ui.tap("Vocational")
        ui.tap("Send")
        assertTrue(ui.waitUntil { ui.findText("Thank you! Your application has been sent") != null })
        val candidate = server.state.candidates.single()
        assertEquals("cook", candidate["vacancy_id"].asString)
        assertEquals("Иван Петров", candidate["name"].asString)
        // The ten digits typed become the stored phone with +7 in front.
        assertEquals("+79271234567", candidate["phone"].asString)
        // The choices shown are mapped to server values: Male becomes "man" and Vocational becomes
        // "special".
        assertEquals("man", candidate["gender"].asString)
        assertEquals("special", candidate["education"].asString)
        assertNull(candidate["email"])
        ui.back()
        // Back after the thank-you message leaves the form, so its Name row is gone.
        assertNull(ui.findText("Name *"))
    }
}
