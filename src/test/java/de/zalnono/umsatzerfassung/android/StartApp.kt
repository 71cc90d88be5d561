package de.zalnono.umsatzerfassung.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host, Robolectric, as Android does: the manifest's application and launcher
 * activity, then the screen that the launcher opens, with the backend stand-in behind it. Prints
 * that screen and saves a picture of it as target/start-screen.png. Not part of the test run:
 * `mvn -B test -Dtest=StartApp`.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val backend = startBackend()
        println("backend stand-in: ${System.getProperty("avs.backend.url")}")
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launch = Robolectric.buildActivity(activityClass(launcher.component!!.className), launcher).setup().get()
        val next = shadowOf(launch).nextStartedActivity
        val screen = Robolectric.buildActivity(activityClass(next.component!!.className), next).setup().get()
        idle()
        println("${launch.javaClass.simpleName} opened ${screen.javaClass.simpleName}: \"${screen.title}\"")

        val view = screen.window.decorView
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        val file = File("target/start-screen.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved as ${file.absolutePath}")
        backend.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(name: String) = Class.forName(name) as Class<Activity>
}
