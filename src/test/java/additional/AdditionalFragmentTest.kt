/*
 * Robolectric test of the bottom bar's More screen: it starts through startInSaratov, opens More,
 * checks that the MenuAdapter items leave out order history and the basket, and checks that
 * tapping About us opens AboutFragment.
 */
package additional

import about.AboutFragment
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import menu.startInSaratov
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.ServerRule
import u4.MenuAdapter

/** The bottom bar's "More": the sections the bar does not hold, each opening its screen. */
@RunWith(RobolectricTestRunner::class)
class AdditionalFragmentTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun moreListsTheOtherSectionsAndOpensOne() {
        val (controller, ui) = startInSaratov()
        ui.tap("More")
        assertTrue(ui.waitUntil { controller.get().currentFragment is AdditionalFragment && ui.findText("About us") != null })
        // the bar's own sections are not repeated
        val items = (controller.get().findViewById<RecyclerView>(R.id.additional_recycler).adapter as MenuAdapter).items
        // The items are read from the adapter, so rows not yet laid out are checked as well.
        assertTrue(items.none { it.type == MenuTypeItem.ORDER_HISTORY || it.type == MenuTypeItem.BASKET })
        ui.tap("About us")
        assertTrue(ui.waitUntil { controller.get().currentFragment is AboutFragment })
    }
}
