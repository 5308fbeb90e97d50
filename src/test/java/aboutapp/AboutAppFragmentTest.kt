/*
 * Robolectric test of the About the app screen opened from the bottom bar's More. It checks the
 * requisites and version shown, that a document opens its link, that support is written to through
 * an ACTION_SENDTO e-mail with the branch ID in its text, and that refresh reloads the documents
 * without duplicating them.
 */
package aboutapp

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import menu.startInSaratov
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.ServerRule

/** "About the app" from the bottom bar's More: requisites, documents, the support e-mail and the version. */
@RunWith(RobolectricTestRunner::class)
class AboutAppFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    private fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun aboutTheAppShowsRequisitesOpensADocumentAndWritesToSupport() {
        val (controller, ui) = startInSaratov()
        ui.tap("More")
        val sections = controller.get().findViewById<RecyclerView>(R.id.additional_recycler)
        // Each poll scrolls to the end, so the last rows of More get laid out.
        assertTrue(ui.waitUntil { sections.scrollToPosition(sections.adapter!!.itemCount - 1); ui.findText("About the app") != null })
        ui.tap("About the app")
        // Waits for both the fragment and its loaded documents.
        assertTrue(ui.waitUntil { controller.get().currentFragment is AboutAppFragment && ui.findText("Privacy policy") != null })
        val texts = ui.visibleTexts()
        assertTrue(texts.containsAll(listOf("Company", "ООО «НорнеНо»", "Tax number", "6450000000", "Public offer", "v8.0.3")))
        // a requisite the app has no name for is not shown
        assertFalse(texts.contains("2"))

        ui.tap("Privacy policy")
        // A document row opens its link through a view intent.
        assertEquals("https://norneno.example/docs/privacy", nextStarted().dataString)
        ui.tap("Write to support")
        val email = nextStarted()
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertArrayEquals(arrayOf("support@norneno.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // The e-mail body includes the branch ID line.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Branch ID: "))

        // Counted before the refresh, so the wait sees a new documents request.
        val requests = server.requests.count { it == "GET /api/documents" }
        ui.refresh()
        assertTrue(ui.waitUntil { server.requests.count { it == "GET /api/documents" } > requests })
        // Lets the reloaded list bind before checking that the document appears only once.
        ui.settle()
        assertEquals(1, ui.visibleTexts().count { it == "Privacy policy" })
    }
}
