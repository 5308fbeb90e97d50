// The start of the program here: the stand-in server on this machine, then the app in Robolectric
// (App, then MainActivity as the launcher starts it), driven by a user's actions from standard input.
// Actions, one a line: "tap <text>", "type <hint>: <text>", "type : <text>", "scroll", "scroll up", "refresh",
// "pick <file>", "push <action> <title>: <message>", "widget", "order <number> <status>", "back", "show", "quit".
// After each it prints the texts on screen, the other apps the app opened, the widget, and saves a screenshot.
package stubs.host

import android.app.Activity
import android.app.Notification
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import settings.AppSettings
import stubs.server.StubServer
import stubs.server.moveOrder
import java.io.File
import kotlin.system.exitProcess

fun main() {
    val result = JUnitCore.runClasses(StartSession::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartSession {

    @Test
    fun run() {
        val server = StubServer().start()
        println("[start] server at ${server.baseUrl}")
        AppSettings.setServerUrl(server.baseUrl)
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val ui = UiDriver { controller.get() }
        var step = 0
        val widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
        var widget: Int? = null
        var picker: Intent? = null
        var waitedFrom = System.currentTimeMillis()
        fun show() {
            ui.settle()
            while (true) {
                val next: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
                // The app restarts itself with startActivity: follow it as Android would.
                if (next.component?.className == MainActivity::class.java.name) {
                    controller.pause().stop().destroy()
                    controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
                    ui.settle()
                } else {
                    // Another app (dialer, maps, browser, e-mail, gallery): what it was handed
                    println("[opened] " + listOfNotNull(next.action, next.dataString, next.type,
                        next.getStringArrayExtra(Intent.EXTRA_EMAIL)?.joinToString(), next.getStringExtra(Intent.EXTRA_SUBJECT),
                        next.getStringExtra(Intent.EXTRA_TEXT)).joinToString(" "))
                    if (next.action == Intent.ACTION_GET_CONTENT) picker = next
                }
            }
            val file = File("target/screens/step-${step++}.png")
            ui.screenshot(file)
            println("[screen] " + ui.visibleTexts().joinToString(" | "))
            shownNotifications().forEach { println("[notification] " + it.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " +
                it.extras.getCharSequence(Notification.EXTRA_TEXT)) }
            widget?.let { println("[widget] " + ui.textsOf(widgets.getViewFor(it)).joinToString(" | ")) }
            println("[screenshot] ${file.path}")
            waitedFrom = System.currentTimeMillis()
        }
        show()
        while (true) {
            print("> ")
            val line = readLine()?.trim() ?: break
            // The app's time passes as the user waits: its clock moves on by the real time since the last screen
            ui.advance(System.currentTimeMillis() - waitedFrom)
            try {
                when {
                    line == "quit" -> break
                    line == "show" || line.isEmpty() -> {}
                    line == "back" -> ui.back()
                    line.startsWith("tap ") -> ui.tap(line.removePrefix("tap ").trim())
                    line.startsWith("type ") && line.contains(":") ->
                        ui.type(line.removePrefix("type ").substringBefore(":").trim(), line.substringAfter(":").trim())
                    line.startsWith("push ") && line.contains(":") -> line.removePrefix("push ").substringBefore(":").trim().let { head ->
                        deliverPush(mapOf("action" to head.substringBefore(" "), "title" to head.substringAfter(" ", ""),
                            "message" to line.substringAfter(":").trim()))
                    }
                    line == "scroll" || line == "scroll up" -> ui.scroll(up = line == "scroll up")
                    line == "refresh" -> ui.refresh()
                    // The gallery hands the file back for the app's open request, as an activity result
                    line.startsWith("pick ") -> shadowOf(controller.get()).receiveResult(picker
                        ?: throw AssertionError("no app is open to pick a picture"), Activity.RESULT_OK,
                        Intent().setData(Uri.fromFile(File(line.removePrefix("pick ").trim()).absoluteFile))).also { picker = null }
                    // A launcher places the order widget on the home screen
                    line == "widget" -> widget = widgets.createWidget(TimeOrderAppWidget::class.java, R.layout.widget_order_2x1)
                    // The restaurant's operator moves an order on
                    line.startsWith("order ") -> line.removePrefix("order ").trim().let { args ->
                        val number = args.substringBefore(" ")
                        val order = synchronized(server.state.orders) { server.state.orders.firstOrNull { it.number.toString() == number } }
                        server.moveOrder(order?.id ?: throw AssertionError("no order No. $number"), args.substringAfter(" ", "").trim())
                    }
                    else -> println("actions: tap <text> | type <hint>: <text> | type : <text> | scroll | scroll up | refresh | " +
                        "pick <file> | push <action> <title>: <message> | widget | order <number> <status> | back | show | quit")
                }
            } catch (e: AssertionError) {
                println("[error] ${e.message}")
            }
            show()
        }
        server.stop()
    }
}
