// The start of the program here: the stand-in server on this machine, then the app in Robolectric
// (App, then MainActivity as the launcher starts it), driven by a user's actions from standard input.
// Actions, one a line: "tap <text>", "type <hint>: <text>", "push <action> <title>: <message>", "back", "show", "quit".
// After each it prints the texts on screen and saves a screenshot to target/screens/.
package stubs.host

import android.app.Notification
import android.content.Intent
import com.norneno.presentation.feature.main.activity.MainActivity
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
        fun show() {
            ui.settle()
            // The app restarts itself with startActivity: follow it as Android would.
            val next: Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next?.component?.className == MainActivity::class.java.name) {
                controller.pause().stop().destroy()
                controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
                ui.settle()
            }
            val file = File("target/screens/step-${step++}.png")
            ui.screenshot(file)
            println("[screen] " + ui.visibleTexts().joinToString(" | "))
            shownNotifications().forEach { println("[notification] " + it.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " +
                it.extras.getCharSequence(Notification.EXTRA_TEXT)) }
            println("[screenshot] ${file.path}")
        }
        show()
        while (true) {
            print("> ")
            val line = readLine()?.trim() ?: break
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
                    else -> println("actions: tap <text> | type <hint>: <text> | push <action> <title>: <message> | back | show | quit")
                }
            } catch (e: AssertionError) {
                println("[error] ${e.message}")
            }
            show()
        }
        server.stop()
    }
}
