/*
 * Tests QrcodeFragment's address capture. A scan press arms the reader, and a QR frame delivered
 * from another thread fills the edit box with the label reduced to "street,suburb". Saving writes
 * the shared ScoreViewModel address list, in sorted order, to the app file a.xml. The helpers
 * follow the device's order of events: open() grants the camera right, hosts the fragment and
 * fires surfaceCreated so the camera starts; showLabel pushes one frame and then idles the main
 * looper so posted UI updates land; savedAddresses reads every wholeaddress element back. The last
 * two tests call getaddress and numberpositionforward directly to pin down their parsing rules.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.util.SparseArray
import android.util.Xml
import android.view.SurfaceView
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.renrevik.courierassistant.AddressPageHosts.answer
import com.renrevik.courierassistant.AddressPageHosts.host
import com.renrevik.courierassistant.AddressPageHosts.idle
import com.renrevik.courierassistant.AddressPageHosts.latestMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class QrcodeFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(): Pair<AppCompatActivity, QrcodeFragment> {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val fragment = QrcodeFragment()
        val activity = host(fragment)
        // the display creates the preview surface, which starts the camera
        val holder = shadowOf(activity.findViewById<SurfaceView>(R.id.camerapreview)).fakeSurfaceHolder
        // Robolectric's fake holder does not fire its callbacks by itself, so each registered
        // callback is called here.
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        return Pair(activity, fragment)
    }

    /** The camera sees a QR label; its frame arrives off the main thread, as the camera's do. */
    private fun showLabel(text: String) {
        val items = SparseArray<Barcode>()
        // The barcode's format is QR, and its raw and display values are both the label text.
        items.put(0, Barcode(Barcode.QR_CODE, text, text))
        var delivered = false
        // delivered keeps onFrame's return value, and the assertion requires it to be true.
        val camera = Thread { delivered = CameraSource.onFrame(Detector.Detections(items)) }
        camera.start()
        // The join is bounded at five seconds; if the thread hangs, delivered stays false and the
        // test fails instead of blocking.
        camera.join(5000)
        assertTrue(delivered)
        // Frames arrive off the main thread, so idling runs whatever the frame posted to the UI
        // before the field is read.
        idle()
    }

    private fun savedAddresses(): List<String> {
        val parser = Xml.newPullParser()
        // use closes the file stream even though the function returns from inside the block.
        app.openFileInput("a.xml").use { input ->
            parser.setInput(input, "UTF-8")
            val found = ArrayList<String>()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // nextText consumes the element's text and its end tag, so the loop resumes after
                // the element.
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "wholeaddress") found.add(parser.nextText())
            }
            return found
        }
    }

    @Test
    fun aScannedLabelFillsTheFieldAndTheSavedListIsSorted() {
        val (activity, _) = open()
        val field = activity.findViewById<EditText>(R.id.qrcodeEditTextnew)
        activity.findViewById<Button>(R.id.scanqrbutttonnew).performClick()
        // The label has doubled spaces and capitals. The expected "12 king street,ryde" shows that
        // the box holds lower case with single spaces, and that the postcode and country are
        // dropped.
        showLabel("12  King Street   Ryde 2112 AU")
        assertEquals("12 king street,ryde", field.text.toString())

        // Each further label needs its own press, because only the first frame after a press is
        // read.
        for (label in listOf("3 bay rd ryde 2112 au", "7 high rd auburn 2144 au")) {
            activity.findViewById<Button>(R.id.scanqrbutttonnew).performClick()
            showLabel(label)
        }
        activity.findViewById<Button>(R.id.saveqrbuttonnew).performClick()
        idle()
        answer()
        assertEquals("You save data successfully", latestMessage())
        // by the part after the comma (auburn before ryde), then by street name (bay before king)
        assertEquals(listOf("7 high rd,auburn", "3 bay rd,ryde", "12 king street,ryde"), savedAddresses())

        // Clearing empties only the box; the file was already written by the save.
        activity.findViewById<Button>(R.id.clearqrbuttonnew).performClick()
        assertEquals("", field.text.toString())
    }

    @Test
    fun aBlankScanAndAClearedBoxLoseNoAddress() {
        val (activity, _) = open()
        fun scan(label: String) {
            activity.findViewById<Button>(R.id.scanqrbutttonnew).performClick()
            showLabel(label)
        }
        fun save() {
            activity.findViewById<Button>(R.id.saveqrbuttonnew).performClick()
            idle()
            answer()
        }
        // no street suffix: the box holds a space
        scan("po box 12 ryde 2112 au")
        // The box holds only " " here, and saving it must leave no blank entry in the file.
        save()
        activity.findViewById<Button>(R.id.clearqrbuttonnew).performClick()
        scan("5 park rd ryde 2112 au")
        scan("7 high rd auburn 2144 au")
        save()
        // The list has exactly the two real addresses, auburn before ryde, so neither the blank
        // save nor the clear dropped or added an entry.
        assertEquals(listOf("7 high rd,auburn", "5 park rd,ryde"), savedAddresses())
    }

    @Test
    fun aLongListWithOneNumberInOneStreetStillSorts() {
        val (activity, _) = open()
        val pool = listOf("5 park rd,ryde", "5 park road,ryde", "3 bay rd,ryde")
        // The 32 entries go straight into the ViewModel list without scanning. Index mod 3 gives
        // 11 of "5 park rd", 11 of "5 park road" and 10 of "3 bay rd", so there are many identical
        // sort keys.
        ViewModelProvider(activity)[ScoreViewModel::class.java].getAddressList()!!.value!!.addAll(List(32) { pool[it % 3] })
        activity.findViewById<Button>(R.id.saveqrbuttonnew).performClick()
        idle()
        answer()
        val saved = savedAddresses()
        assertEquals(32, saved.size)
        // All 32 survive, and the 10 bay rd entries come first because "bay" sorts before "park"
        // within ryde.
        assertEquals(List(10) { "3 bay rd,ryde" }, saved.take(10))
    }

    @Test
    fun onlyTheFirstFrameAfterAPressIsRead() {
        val (activity, _) = open()
        activity.findViewById<Button>(R.id.scanqrbutttonnew).performClick()
        showLabel("5 park rd ryde 2112 au")
        showLabel("9 hill st auburn 2144 au")
        // The second label arrives with no new press and is ignored, so the box keeps the first
        // address.
        assertEquals("5 park rd,ryde", activity.findViewById<EditText>(R.id.qrcodeEditTextnew).text.toString())
    }

    @Test
    fun getaddressSplitsTheLabelIntoStreetAndSuburb() {
        val (_, page) = open()
        // street suffix with the postcode after it
        assertEquals("5 park rd,ryde", page.getaddress("5 park rd ryde 2112 au"))
        // a suffix that ends in a space
        assertEquals("12 king st,ryde", page.getaddress("12 king st ryde 2112 au"))
        // the postcode before the street suffix
        assertEquals("5 park rd,ryde", page.getaddress("ryde 2112 nsw 5 park rd"))
        // no letter after the postcode: the space-delimited form
        assertEquals("5 park rd,ryde", page.getaddress("5 park rd ryde 2112 0412345678"))
        // no postcode at all
        assertEquals("5 park rd,", page.getaddress("5 park rd ryde"))
        // no street suffix
        assertEquals(" ", page.getaddress("po box 12 ryde 2112 au"))
    }

    @Test
    fun numberpositionforwardFindsWhereTheStreetNumberStarts() {
        val (_, page) = open()
        // In "flat 3 12 smith st", index 7 is where "12" begins, past the unit number 3. In "12-14
        // king st", index 3 is where "14" begins after the hyphen. With no digit or with null, the
        // result is 0.
        assertEquals(7, page.numberpositionforward("flat 3 12 smith st"))
        assertEquals(3, page.numberpositionforward("12-14 king st"))
        assertEquals(0, page.numberpositionforward("park rd"))
        assertEquals(0, page.numberpositionforward(null))
    }
}
