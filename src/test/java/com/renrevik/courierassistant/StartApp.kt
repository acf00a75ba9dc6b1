/*
 * Starts the local SOAP, chat and JSON API servers, points the app at them and runs one launch of
 * the app's entry activity. start sets both URL system properties and the chatserver preference
 * before launch builds anything. Its finally block stops every server and clears both properties
 * even when the launch throws. launch resolves the launcher activity, builds it, and passes its
 * decor view to printTexts and then to a canvas for the PNG.
 */
package com.renrevik.courierassistant

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.api.ApiServer
import standin.chat.ChatSocketServer
import standin.soap.CourierSoapServer
import java.io.File

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric, prints
 * the texts on screen and writes target/screenshots/launcher.png. Not part of the test run (its
 * name matches no test pattern); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // the stand-in servers: the courier SOAP service on a free port, the chat socket server on its port 5000
        val soap = CourierSoapServer().start(0)
        System.setProperty("soap.endpoint", soap.baseUrl)
        val chat = ChatSocketServer()
        // commit writes the preference synchronously, before any activity exists.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("chatserver", "127.0.0.1").commit()
        val api = ApiServer(0)
        api.start()
        System.setProperty("network.base.url", api.baseUrl)
        println("=== stand-in servers: SOAP service ${soap.baseUrl}, chat socket 127.0.0.1:${ChatSocketServer.PORT}, JSON API ${api.baseUrl} ===")
        try {
            launch(app)
        } finally {
            // Servers stop in the reverse of their start order, and the properties are cleared
            // because otherwise they would outlive this run in the same JVM.
            api.stop()
            System.clearProperty("network.base.url")
            chat.stop()
            soap.stop()
            System.clearProperty("soap.endpoint")
        }
    }

    private fun launch(app: android.app.Application) {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws when no launcher activity resolves; when several resolve, the first match
        // is used.
        val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        launch.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val clazz = Class.forName(info.name) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(clazz, launch).setup().get()
        // Idling runs work posted during startup, such as pending data binding rebinds, before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle()

        val decor = activity.window.decorView
        println("=== ${info.name} on screen ===")
        printTexts(decor)

        // createBitmap rejects a zero size, so an unmeasured decor view gives a 1x1 image instead
        // of an exception.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/screenshots/launcher.png")
        png.parentFile!!.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== screenshot: ${png.absolutePath} ===")
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            // Text takes precedence; an empty field with a hint prints the hint in brackets, e.g.
            // [Search].
            if (view.text.isNotEmpty()) println(view.text)
            else if (!view.hint.isNullOrEmpty()) println("[${view.hint}]")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
