/*
 * Launches the app through AppRunner, then settles it for settle.millis taken as realMillis: 1500
 * when the property is unset, and a value that is not a number throws. It then passes the same
 * activity to describe and to screenshot. Native graphics mode lets the decor view draw real
 * pixels into the PNG.
 */
package start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): launches the app against the backend stand-in, lets it settle,
 * prints what the screen shows and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val controller = AppRunner.launch()
        AppRunner.settle(System.getProperty("settle.millis", "1500").toLong())
        val activity = controller.get()
        println("=== screen ===\n" + AppRunner.describe(activity.window.decorView))
        val file = File("target/screenshot.png")
        AppRunner.screenshot(activity, file)
        println("=== screenshot: ${file.absolutePath} ===")
    }
}
