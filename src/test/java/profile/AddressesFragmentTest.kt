package profile

import addresses.AddressesFragment
import checkout.CheckoutFragment
import m1.SessionHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.ConfigHolder
import stubs.host.ServerRule
import com.norneno.data.dto.User

/** The profile's addresses: one added through the map's search, then opened, edited and saved on the server. */
@RunWith(RobolectricTestRunner::class)
class AddressesFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    @Test
    fun anAddressIsAddedThenEdited() {
        // the buyer's data and the geocoder's protocols of an earlier test stay in memory
        SessionHolder.setUser(User())
        // Cleared so the geocoder's protocol is fetched again; typing waits for searchProtocol
        // below.
        ConfigHolder.saveProtocols(null)
        val (controller, ui) = openProfileAs("token-anna", "Анна Смирнова")
        fun see(text: String) = assertTrue("no \"$text\" in ${ui.visibleTexts()}", ui.waitUntil { ui.findText(text) != null })
        ui.tap("My addresses")
        ui.awaitAnswers(server, "GET /api/addresses")
        ui.tap("New address")
        // The address search needs the protocol, so typing waits until it has come.
        assertTrue(ui.waitUntil { ConfigHolder.searchProtocol != null })
        ui.type("Street and house", "московская")
        see("Московская улица, 66, Саратов")
        ui.tap("Московская улица, 66, Саратов")
        ui.tap("Save")
        // The second list request is the reload after the save.
        ui.awaitAnswers(server, "GET /api/addresses", 2)
        assertTrue(controller.get().currentFragment is AddressesFragment)
        // single(): client 1001 holds exactly one address, so the later edit replaced it rather
        // than adding one.
        val added = server.state.addresses.getValue("1001").single()
        assertEquals("add", added.get("actionType").asString)

        // opened from the list, edited and saved under its id; the checkout's choice is not touched
        ui.tap("Московская улица, 66")
        ui.tap("Office or apartment")
        ui.type("Office or apartment", "14")
        ui.tap("Save")
        ui.awaitAnswers(server, "GET /api/addresses", 3)
        assertTrue(controller.get().currentFragment is AddressesFragment)
        val edited = server.state.addresses.getValue("1001").single()
        // The update carries the id the add got, and the new apartment.
        assertEquals(listOf("update", "14", added.get("id").asString), listOf("actionType", "apartment", "id").map { edited.get(it).asString })
        assertFalse(controller.get().supportFragmentManager.fragments.any { it is CheckoutFragment })
    }
}
