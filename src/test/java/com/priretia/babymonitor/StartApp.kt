/*
 * Runs the app's start under Robolectric with native graphics on a 360 by 640 dp xhdpi screen. It
 * sets up the startup content provider and builds MainActivity from the package's launch intent.
 * It then lets the main looper run for about a second and prints the application class, title,
 * visible texts and any started activity. Last, it draws the decor view into a bitmap and saves it
 * as a PNG.
 */
package com.priretia.babymonitor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priretia.babymonitor.ui.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start: launches MyApp and its launcher activity under Robolectric, the app's host, prints
 * what the screen shows and which activity it started, and writes target/start.png.
 * Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as MyApp
        // The system creates the manifest's content providers; under Robolectric the start does.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.priretia.babymonitor.androidx-startup")
        // The launcher's intent for this package, as the manifest declares it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("Launching: ${launch.component!!.className}")
        // Building the activity with the launch intent gives it the same intent the launcher would
        // send.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Twenty rounds of idling the main looper with 50 ms pauses, about a second in all, give
        // background work time to post its results before anything is read.
        repeat(20) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        println("Application: ${app.javaClass.name}")
        println("Screen: ${activity.javaClass.simpleName}, title \"${activity.supportActionBar?.title}\"")
        printTexts(activity.window.decorView, "  ")
        // Gives null when the start opened no other activity, which is printed as nothing.
        val started = shadowOf(app).nextStartedActivity
        println("Started: ${started?.component?.className ?: "nothing"}")

        val root = activity.window.decorView
        // Each side is at least 1 because createBitmap refuses a zero size, as for a view that has
        // not been laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The directory is created before the file is written.
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }

    private fun printTexts(view: View, indent: String) {
        // An invisible or gone view is skipped with all its children, and empty TextViews are not
        // printed. The same indent is passed down, so the output stays flat.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }
}
