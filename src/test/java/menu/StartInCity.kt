package menu

import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubs.host.UiDriver

/** Starts the app as Android does, accepts the privacy policy (its dialog on top) and chooses Саратов: the menu of its first district. */
internal fun startInSaratov(): Pair<ActivityController<MainActivity>, UiDriver> {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val ui = UiDriver { controller.get() }
    assertTrue(ui.waitUntil { ui.findText("Accept") != null })
    ui.tap("Accept")
    assertTrue(ui.waitUntil { ui.findText("Саратов") != null })
    ui.tap("Саратов")
    assertTrue(ui.waitUntil { ui.findText("Четыре сыра") != null })
    return controller to ui
}
