// The host's side of running the app here: drives a Robolectric activity as a user would
// (read the screen, tap a text, type into a field, back, scroll, pull to refresh) and takes screenshots. No app logic.
package stubs.host

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class UiDriver(private val activity: () -> Activity) {

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        loadPages()
    }

    /** Lets [ms] of the app's clock pass, running what the main looper has due (delayed posts too). */
    fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        loadPages()
    }

    /** Pages asked of the web views on screen: Robolectric loads none, the stand-in browser does. */
    private fun loadPages() {
        WebPages.load(roots().flatMap { views(it) }.filterIsInstance<WebView>())
    }

    /** Runs the main looper until [condition] holds (network answers arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            advance(STEP_MS)
            if (condition()) return true
            Thread.sleep(STEP_MS)
        }
        idle()
        return condition()
    }

    /** Waits for the screen to settle: nothing new for a short while. */
    fun settle() {
        var last = visibleTexts()
        repeat(25) {
            Thread.sleep(STEP_MS)
            advance(STEP_MS)
            val now = visibleTexts()
            if (now == last) return
            last = now
        }
    }

    /** Dialogs on screen (any kind: DialogFragment's, AlertDialog, BottomSheetDialog, the app's own), the topmost last. */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** Root views on screen: the activity, then its dialogs in the order they were shown. */
    fun roots(): List<View> = listOf(activity().window.decorView) + dialogs().mapNotNull { it.window?.decorView }

    /** Views on screen, the topmost window's first: a touch reaches the window on top. */
    private fun topmostFirst(): List<View> = roots().asReversed().flatMap { views(it) }

    fun visibleTexts(): List<String> = roots().flatMap { root -> views(root).mapNotNull { textOf(it) } }

    /** Views of the window on top (the topmost dialog, else the activity): a touch reaches that window only. */
    private fun topWindow(): List<View> = views(roots().last())

    /** The error of a touch meant for [what] that the window on top does not show. */
    private fun missing(what: String, beneath: Boolean) = AssertionError(
        if (beneath) "$what is only in a window beneath the one on top; on top: ${topWindow().mapNotNull { textOf(it) }}"
        else "no view shows $what; screen: ${visibleTexts()}")

    /** Taps the view showing [text], the first in the window on top or the first inside [within]. */
    fun tap(text: String, within: View? = null) {
        val view = (if (within == null) topWindow() else views(within)).firstOrNull { textOf(it) == text }
            ?: throw missing("\"$text\"", findText(text) != null)
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: view).performClick()
        idle()
    }

    /** Types into the field of the window on top with [hint]; with no hint, into the field with focus or the only one. */
    fun type(hint: String, text: String) {
        fun field(fields: List<EditText>) = if (hint.isEmpty()) fields.firstOrNull { it.isFocused } ?: fields.singleOrNull()
            else fields.firstOrNull { it.hint?.toString() == hint }
        val field = field(topWindow().filterIsInstance<EditText>())
            ?: throw missing("a field with hint \"$hint\"", field(topmostFirst().filterIsInstance<EditText>()) != null)
        field.setText(text)
        idle()
    }

    /** Moves the scrollable view of the window on top by about a screen, down or [up], as a finger would. */
    fun scroll(up: Boolean = false) {
        val direction = if (up) -1 else 1
        val view = topWindow().lastOrNull { it.canScrollVertically(direction) }
            ?: throw AssertionError("nothing on top scrolls ${if (up) "up" else "down"}")
        view.scrollBy(0, direction * view.height * 4 / 5)
        idle()
    }

    /** Pulls the refresh layout on top down, as the gesture does: its spinner shows and its listener is told. */
    fun refresh() {
        val layout = topWindow().filterIsInstance<SwipeRefreshLayout>().lastOrNull { it.isEnabled && !it.canChildScrollUp() }
            ?: throw AssertionError("nothing on top can be pulled to refresh (scroll up first?)")
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
            as SwipeRefreshLayout.OnRefreshListener?)?.onRefresh()
        idle()
    }

    /** Back reaches the topmost dialog first (its own back handling: a non-cancelable one stays), else the activity. */
    fun back() {
        @Suppress("DEPRECATION")
        dialogs().lastOrNull()?.onBackPressed() ?: activity().onBackPressed()
        idle()
    }

    fun findText(text: String): View? = topmostFirst().firstOrNull { textOf(it) == text }

    fun screenshot(file: File) {
        val root = activity().window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        roots().forEach { it.draw(Canvas(bitmap)) }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The texts of a view drawn outside the app's windows (a home-screen widget): those of its visible views. */
    fun textsOf(view: View): List<String> = views(view, detached = true).mapNotNull { textOf(it) }

    private fun views(view: View, detached: Boolean = false): List<View> {
        if (if (detached) view.visibility != View.VISIBLE else !view.isShown) return emptyList()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), detached) } }
        return listOf(view) + children.orEmpty()
    }

    /** A text's text, an empty field's hint, or the label of an icon or a control (its content description). */
    private fun textOf(view: View): String? =
        (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() } ?: (view as? EditText)?.hint?.toString()
            ?: view.contentDescription?.toString()

    companion object {
        private const val STEP_MS = 40L
    }
}
