/*
 * Tests the delivery screen. A label photo goes through scanLabel into the activity's
 * camera-result handling, and the barcode read from it fills barcodeEdittext. The instruction and
 * feedback buttons use the SOAP service, whose delivery table the test seeds and reads back. Run
 * number and driver name must survive destroying the activity. checkCameraRightAndQuantity holds
 * the shared checks for screens that ask for the camera right at start and need a quantity before
 * certain buttons will act.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Plays the camera app for a label photo: writes the photo to the URI the activity handed over and returns OK. */
fun scanLabel(activity: Activity, buttonId: Int, photo: ByteArray) {
    // FileProvider keeps its roots in a static cache, which would still hold an earlier test's storage folder.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    // The click must start an image-capture intent for result; its EXTRA_OUTPUT URI is where the
    // activity expects to find the photo.
    activity.findViewById<View>(buttonId).performClick()
    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
    // The !! fails the test if the activity passed no output URI.
    val uri = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
    // The URI's "pictures" root is the provider's external-path pictures/ (file_paths.xml).
    assertEquals("pictures", uri.pathSegments[0])
    // The URI path is joined under external storage; for example, a path of /pictures/x.png
    // becomes external/pictures/x.png, inside the provider's pictures/ root.
    File(Environment.getExternalStorageDirectory(), uri.path!!).writeBytes(photo)
    // The result carries null data, so the activity has to read the photo from the file it handed
    // over, not from the intent.
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
}

@RunWith(RobolectricTestRunner::class)
class DeliveryActivityTest {
    @get:Rule
    val soap = SoapServiceRule()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun scansLooksUpTheInstructionSendsFeedbackAndRemembersTheRun() {
        // Seeds the delivery table with the connote; the feedback later appears on this row.
        soap.server.table("delivery").add(mutableMapOf("ConnoteNumber" to "CN100200302"))
        val controller = Robolectric.buildActivity(DeliveryActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.runnumbereditText).setText("R7")
        activity.findViewById<EditText>(R.id.drivernameeditText).setText("Kim")
        scanLabel(activity, R.id.camerabutton, barcodePhoto("CN100200302"))
        // The lifecycle round trip comes before the barcode wait, as it would when a real camera
        // app returns.
        controller.pause().stop().start().resume() // back from the camera app
        waitUntil { text(activity, R.id.barcodeEdittext) == "CN100200302" }

        activity.findViewById<View>(R.id.instructionButton).performClick()
        // The expected text is the instruction, then " \n date :", then the delivery time; an
        // instruction without a date shows on its own, as the third test checks.
        waitUntil { text(activity, R.id.instructionTextView) == "Deliver to reception on level 2 \n date :2024-11-02 09:05:00 AM" }

        activity.findViewById<EditText>(R.id.feedbackEditText).setText("Gate code 4321")
        activity.findViewById<View>(R.id.feedbackButton).performClick()
        // single() also fails if sending feedback added a second delivery row rather than filling
        // in the seeded one.
        waitUntil { soap.records("delivery").single()["Feedback"] == "Gate code 4321" }

        activity.findViewById<EditText>(R.id.quantityeditText).setText("2")
        activity.findViewById<View>(R.id.signbutton).performClick()
        // With a quantity entered, sign starts SignActivity; with an empty quantity it only
        // toasts, as checkCameraRightAndQuantity checks.
        assertEquals(SignActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.clearbutton).performClick()
        assertEquals("", text(activity, R.id.barcodeEdittext))
        controller.pause().stop().destroy()

        // A new activity, built after the first was destroyed, still shows the run number and
        // driver name.
        val next = Robolectric.buildActivity(DeliveryActivity::class.java).setup().get()
        assertEquals("R7", text(next, R.id.runnumbereditText))
        assertEquals("Kim", text(next, R.id.drivernameeditText))
    }

    @Test
    fun theLongestBarcodeInThePhotoWins() {
        val activity = Robolectric.buildActivity(DeliveryActivity::class.java).setup().get()
        // Of the three barcodes, the 11-character one is chosen over the 4- and 6-character ones.
        scanLabel(activity, R.id.camerabutton, barcodePhoto("CN12", "CN100200300", "CN1234"))
        waitUntil { text(activity, R.id.barcodeEdittext) == "CN100200300" }
    }

    @Test
    fun anInstructionWithoutADateShowsAlone() {
        val activity = Robolectric.buildActivity(DeliveryActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.barcodeEdittext).setText("CN100200301")
        activity.findViewById<View>(R.id.instructionButton).performClick()
        waitUntil { text(activity, R.id.instructionTextView) == "Call the customer before delivery" }
    }

    @Test
    fun aMissingCameraRightIsAskedAndAnEmptyQuantityOnlyStopsSignAtlAndFail() {
        // Only the storage rights are granted, so the activity must ask for CAMERA during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        checkCameraRightAndQuantity(Robolectric.buildActivity(DeliveryActivity::class.java).setup().get(),
            listOf(R.id.signbutton, R.id.atlbutton, R.id.failbutton), R.id.querybutton, QueryActivity::class.java)
    }
}

/** The camera right is asked for; an empty quantity stops the buttons with a message, but not the query. */
fun checkCameraRightAndQuantity(activity: Activity, buttons: List<Int>, queryButton: Int, query: Class<*>) {
    // CAMERA must be the first permission in the most recent request.
    assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
    // Reading the pending intent clears it, so the null checks in the loop see only what the
    // buttons start.
    shadowOf(activity).nextStartedActivity // the permission dialog
    for (id in buttons) {
        activity.findViewById<View>(id).performClick()
        assertEquals("please enter the quantity", ShadowToast.getTextOfLatestToast())
        // A null here proves that the button started nothing while the quantity was empty.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
    // The query button must still open its screen even though the quantity is empty.
    activity.findViewById<View>(queryButton).performClick()
    assertEquals(query.name, shadowOf(activity).nextStartedActivity.component!!.className)
}
