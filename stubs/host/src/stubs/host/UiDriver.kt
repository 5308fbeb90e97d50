// The host's side of running the app here: drives a Robolectric activity as a user would
// (read the screen, tap a text, type into a field, back) and takes screenshots. No app logic.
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
    private fun advance(ms: Long) {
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

    /** Taps the view showing [text], the first on screen or the first inside [within]. */
    fun tap(text: String, within: View? = null) {
        val view = (if (within == null) findText(text) else views(within).firstOrNull { textOf(it) == text })
            ?: throw AssertionError("no view shows \"$text\"; screen: ${visibleTexts()}")
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: view).performClick()
        idle()
    }

    fun type(hint: String, text: String) {
        val field = topmostFirst().filterIsInstance<EditText>().firstOrNull { it.hint?.toString() == hint }
            ?: throw AssertionError("no field with hint \"$hint\"")
        field.setText(text)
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

    private fun views(view: View): List<View> {
        if (!view.isShown) return emptyList()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }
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
