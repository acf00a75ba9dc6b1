/*
 * Shared test plumbing. A JUnit rule starts a CourierSoapServer for each test and publishes its
 * address in the soap.endpoint system property. waitUntil polls for work done off the main thread.
 * barcodePhoto renders CODE_128 labels into a PNG.
 */
package com.renrevik.courierassistant

import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import standin.soap.CourierSoapServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Runs the courier SOAP service stand-in on a free local port, with soap.endpoint pointing at it. */
class SoapServiceRule : ExternalResource() {
    lateinit var server: CourierSoapServer

    override fun before() {
        // Port 0 lets the system choose a free port, and baseUrl carries the chosen one.
        server = CourierSoapServer().start(0)
        System.setProperty("soap.endpoint", server.baseUrl)
    }

    override fun after() {
        server.stop()
        // Clearing the property stops a later test from reaching the server that was just stopped.
        System.clearProperty("soap.endpoint")
    }

    /**
     * Rows are copied under the table's lock, so callers get a snapshot that later writes by
     * server threads cannot change.
     */
    fun records(table: String): List<Map<String, String>> = synchronized(server.table(table)) { server.table(table).map { HashMap(it) } }
}

/** Idles the main looper until the condition holds, for at most ten seconds. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10000
    while (true) {
        // Each pass runs pending main-thread work before testing the condition, and the condition
        // is checked before the deadline, so a condition met just as time runs out still passes.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("condition not met within 10 s")
        Thread.sleep(20)
    }
}

/** A PNG photo holding one CODE_128 barcode per value, stacked with white space between them. */
fun barcodePhoto(vararg values: String): ByteArray {
    // For two values the image is 600 by 360: 40 rows of top margin plus 160 rows for each
    // barcode.
    val image = BufferedImage(600, 160 * values.size + 40, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = java.awt.Color.WHITE
    g.fillRect(0, 0, image.width, image.height)
    values.forEachIndexed { i, value ->
        val matrix = MultiFormatWriter().encode(value, BarcodeFormat.CODE_128, 560, 100)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            // Each 560 by 100 barcode starts 20 px from the left and 40 + 160 * i px from the top,
            // leaving 60 white rows under it; setRGB with 0 paints a bar black.
            if (matrix.get(x, y)) image.setRGB(20 + x, 40 + 160 * i + y, 0)
        }
    }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
