/*
 * Boots the app under Robolectric the way a launcher would, then leaves a text dump and a
 * screenshot behind. start brings up the backend, finds the launcher activity through the package
 * manager and runs it through its full lifecycle. It then waits a second and reads both the
 * activity window and any dialog that is showing. draw must run for the activity first, because
 * that call creates the bitmap the dialog is then painted onto.
 */
package com.tools.slimming

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command (not part of the test run): starts the backend replacement, launches
 * the manifest's launcher activity by its launcher intent, prints the texts on screen and writes
 * target/start/screen.png of the window with any dialog on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val server = TestSupport.startBackend()
        println("backend: ${server.baseUrl()}")
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws NoSuchElementException if the manifest declares no launcher activity; if
        // several match, the first one is used.
        val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        launch.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, launch).setup().get()
        // lets any start-up request answer
        val settle = System.currentTimeMillis() + 1000
        // The condition only reads the clock, so this waits about one second whatever the app is
        // doing.
        TestSupport.waitUntil { System.currentTimeMillis() > settle }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("screen: ${activity.javaClass.simpleName}")
        TestSupport.texts(activity.window.decorView).forEach { println("  $it") }
        dialog?.window?.decorView?.let { println("dialog:"); TestSupport.texts(it).forEach { t -> println("  $t") } }
        val file = File("target/start/screen.png").apply { parentFile.mkdirs() }
        val screen = draw(activity.window.decorView, null)
        dialog?.window?.decorView?.let { draw(it, screen) }
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("png: ${file.absolutePath}")
        server.stop()
    }

    /** Draws [view] at the screen size; a dialog's decor view is centred on [onto]. */
    private fun draw(view: View, onto: Bitmap?): Bitmap {
        val dm = view.resources.displayMetrics
        val exact = View.MeasureSpec.EXACTLY
        // The activity is forced to the full screen height, while a dialog keeps its own wrapped
        // height up to that limit, which the centring below depends on.
        val heightSpec = if (onto == null) View.MeasureSpec.makeMeasureSpec(dm.heightPixels, exact)
        else View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST)
        view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, exact), heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = onto ?: Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (onto != null) {
            // Alpha 0x80 is 128 of 255, so the activity underneath is darkened by about half.
            canvas.drawARGB(0x80, 0, 0, 0)
            // Both views are measured to the full screen width, so only vertical centring is
            // needed: on a screen 1520 px tall, a 400 px dialog is shifted down by (1520 − 400) /
            // 2 = 560 px.
            canvas.translate(0f, (dm.heightPixels - view.measuredHeight) / 2f)
        }
        view.draw(canvas)
        return bitmap
    }
}
