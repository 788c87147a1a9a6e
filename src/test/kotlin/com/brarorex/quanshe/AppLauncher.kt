package com.brarorex.quanshe

import android.graphics.Bitmap
import android.graphics.Canvas
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: starts the backend stand-in, launches MainActivity against it under
 * Robolectric, prints what the screen shows (the text of the Compose semantics tree) and writes a
 * picture of it to target/screen.png (or -Dlaunch.png=PATH).
 *
 *     mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 *
 * By default it shows the first screen of a new install (the login screen, after the splash).
 * -Dlaunch.as=NICK first makes that member in the stand-in and starts logged in, past the first-run
 * gates; -Dlaunch.route=ROUTE adds a deep link (e.g. dm, post/ID).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppLauncher {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    @Test
    fun launch() {
        println("stand-in: ${server.url}")
        val nick = System.getProperty("launch.as")?.takeIf { it.isNotBlank() }
        val route = System.getProperty("launch.route")?.takeIf { it.isNotBlank() }
        val scenario = if (nick != null) {
            AppSession.launchLoggedIn(compose, AppSession.createUser(nick), route)
        } else {
            AppSession.launch(route).also { AppSession.waitForSplashGone(compose) }
        }
        compose.waitForIdle()

        println("──── screen ────")
        print(AppSession.screenText(compose))
        println("────────────────")

        val out = File(System.getProperty("launch.png") ?: "target/screen.png").absoluteFile
        out.parentFile.mkdirs()
        // The window as drawn by Robolectric's native graphics (FLAG_SECURE keeps PixelCopy out).
        val bitmap = runCatching {
            var b: Bitmap? = null
            scenario.onActivity { a ->
                val v = a.window.decorView
                b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
            }
            b!!
        }
        bitmap.onSuccess { b ->
            out.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen image: $out (${b.width}x${b.height})")
        }.onFailure { println("no screen image: $it") }
    }
}
