package start

import com.zallavex.spns.client.android.ShadowFirebaseMessaging
import com.zallavex.spns.client.android.ShadowGoogleApiAvailability
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start command (see the README): runs the app on Robolectric against the stand-in
 * backend. Driven by system properties:
 * - start.url: a URL to open with a VIEW intent; without it, the launcher intent starts the app
 * - start.clicks: texts to click, in order, separated by '|'; "HINT=TEXT" types TEXT into the field
 *   showing HINT
 * - start.wait: milliseconds the main looper runs after the start and after each click (5000)
 * - start.png: the PNG file the window is saved to (target/start.png)
 * It prints the texts on screen after each step. The device is online and has Google Play services
 * and a Firebase Messaging token (the push tests' stand-ins). Its name keeps it out of the normal
 * test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi", shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class])
class StartApp {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun run() {
        println("Stand-in backend: http://127.0.0.1:${backend.port}")
        val wait = System.getProperty("start.wait")?.toLongOrNull() ?: 5000L
        val clicks = System.getProperty("start.clicks").orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }
        val png = File(System.getProperty("start.png") ?: "target/start.png")

        AppDriver.drawFrames = true
        val intent = AppDriver.startIntent(System.getProperty("start.url"))
        val activity = AppDriver.launch(intent).get()
        runOnline(wait)
        show("Started ${intent.component?.shortClassName} with $intent", activity)

        for (text in clicks) {
            val typed = '=' in text
            val done = if (typed) AppDriver.type(activity, text.substringBefore('='), text.substringAfter('='))
                else AppDriver.click(activity, text)
            runOnline(wait)
            show(if (!done) "Nothing shows \"$text\"" else if (typed) "Typed \"$text\"" else "Clicked \"$text\"", activity)
        }
        println("PNG: ${AppDriver.savePng(activity, png)}")
    }

    /**
     * Lets the app run for the time with the device online: Android tells each network callback of
     * the network as it registers (the app's, WorkManager's network constraint), Robolectric only
     * when asked.
     */
    private fun runOnline(millis: Long) = AppDriver.settleUntil(millis) { AppDriver.online(); false }

    private fun show(step: String, activity: android.app.Activity) {
        println("== $step" + (AppDriver.screen(activity)?.let { " (screen: $it)" } ?: ""))
        AppDriver.texts(activity).forEach { println("   $it") }
    }
}
