/*
 * Covers the delivery signature screen, SignActivity. A customer name plus a drawn signature
 * produce a PNG in filesDir, an upload to the server, a "delivery" row, and an activity result
 * carrying the name. signAndSave and signIntent are top-level so that PickupActivityTest reuses
 * them for the pickup screens. Some tests start from DeliveryActivity's sign button to check the
 * extras it sends; others build the intent directly with signIntent. The remaining tests cover
 * updating a known connote, a service fault, an empty name and an upload that fails.
 */
package com.renrevik.courierassistant

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.gesture.GestureOverlayView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Draws a signature on the overlay as a finger would, then presses save in the preview dialog. */
fun signAndSave(activity: Activity) {
    val overlay = activity.findViewById<GestureOverlayView>(R.id.gesture)
    // All events share t as their down time, and each move is 10 ms after the one before.
    val t = SystemClock.uptimeMillis()
    overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 100f, 0))
    // The 14 moves zigzag between y 100 and y 130 while x grows by 20 each step, from 40 to 300,
    // where the finger lifts.
    for (i in 1..14) {
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, 20f + 20 * i, if (i % 2 == 0) 100f else 130f, 0))
    }
    overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, 300f, 100f, 0))
    // The looper clock is advanced by two seconds so that callbacks the stroke delayed have run;
    // after that, the preview dialog is expected.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    val preview = ShadowAlertDialog.getLatestAlertDialog()
    // A non-null drawable in img_show shows the preview was built from the stroke.
    assertNotNull(preview.findViewById<ImageView>(R.id.img_show).drawable)
    // The positive button is the save; idling afterwards runs what the save posts.
    preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The quantity is passed as an Int 2, and the run and driver as "R7" and "Kim". Any sign, ATL or
 * fail screen can be opened with it, skipping the form screen.
 */
fun signIntent(activity: Class<out Activity>, connote: String) =
    Intent(org.robolectric.RuntimeEnvironment.getApplication(), activity)
        .putExtra("barcode", connote).putExtra("runnumber", "R7").putExtra("drivername", "Kim").putExtra("quantity", 2)

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMediaStoreImages::class])
class SignActivityTest {
    @get:Rule
    val soap = SoapServiceRule()

    @Test
    fun signatureIsKeptUploadedAndRecordedAndTheNameComesBack() {
        val delivery = Robolectric.buildActivity(DeliveryActivity::class.java).setup().get()
        delivery.findViewById<EditText>(R.id.barcodeEdittext).setText("CN500")
        delivery.findViewById<EditText>(R.id.runnumbereditText).setText("R7")
        delivery.findViewById<EditText>(R.id.drivernameeditText).setText("Kim")
        delivery.findViewById<EditText>(R.id.quantityeditText).setText("2")
        delivery.findViewById<android.view.View>(R.id.signbutton).performClick()
        // The sign button's recorded launch is reused so that SignActivity receives
        // DeliveryActivity's own extras.
        val started = shadowOf(delivery).nextStartedActivityForResult

        val activity = Robolectric.buildActivity(SignActivity::class.java, started.intent).setup().get()
        activity.findViewById<EditText>(R.id.nameEditText).setText("Lee")
        signAndSave(activity)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Lee", shadowOf(activity).resultIntent.getStringExtra("name"))
        // The local copy must exist with a non-zero length, not merely be created.
        assertTrue(File(activity.filesDir, "CN500Signature.png").length() > 0)
        waitUntil { File(soap.server.uploadDir, "CN500Signature.png").isFile && soap.records("delivery").isNotEmpty() }
        val record = soap.records("delivery").single()
        // The record keeps the typed run, driver and quantity as strings, and CustomerSignature
        // holds the server-side upload path.
        assertEquals(listOf("R7", "Kim", "2", "Lee", "uploadimage/CN500Signature.png"),
            listOf(record["RunNumber"], record["DriverName"], record["Quantity"], record["CustomerName"], record["CustomerSignature"]))
    }

    @Test
    fun aKnownConnoteIsUpdatedNotInsertedAgain() {
        // A pre-existing row with the same connote means single() would fail if signing inserted a
        // second row.
        soap.server.table("delivery").add(mutableMapOf("ConnoteNumber" to "CN501", "CustomerName" to ""))
        val activity = Robolectric.buildActivity(SignActivity::class.java, signIntent(SignActivity::class.java, "CN501")).setup().get()
        activity.findViewById<EditText>(R.id.nameEditText).setText("Lee")
        signAndSave(activity)
        waitUntil { soap.records("delivery").single()["CustomerName"] == "Lee" }
        assertEquals("uploadimage/CN501Signature.png", soap.records("delivery").single()["CustomerSignature"])
    }

    @Test
    fun aServiceFaultOnTheRecordIsShown() {
        // The handler for InsertDeliverySignData is replaced by one that throws, so the record
        // call fails while the upload can still succeed.
        soap.server.register("InsertDeliverySignData") { throw IllegalStateException("database offline") }
        val activity = Robolectric.buildActivity(SignActivity::class.java, signIntent(SignActivity::class.java, "CN504")).setup().get()
        activity.findViewById<EditText>(R.id.nameEditText).setText("Lee")
        signAndSave(activity)
        waitUntil { ShadowToast.getTextOfLatestToast() == "invoke web service failed" }
    }

    @Test
    fun anEmptyCustomerNameRaisesAnAlertAndSavesNothing() {
        val activity = Robolectric.buildActivity(SignActivity::class.java, signIntent(SignActivity::class.java, "CN502")).setup().get()
        // No customer name is typed before signing.
        signAndSave(activity)
        // The alert is the AppCompat kind, so it is fetched through ShadowDialog and cast, not
        // through ShadowAlertDialog.
        val alert = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Please enter the customer name before sign.", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(activity.isFinishing)
        // No signature file may be written when the name check fails.
        assertFalse(File(activity.filesDir, "CN502Signature.png").exists())
    }

    @Test
    fun anUploadReplyOtherThanSuccessIsRecordedAsFailed() {
        // A folder in the upload's place makes the service unable to write the file.
        File(soap.server.uploadDir, "CN503Signature.png").mkdirs()
        val activity = Robolectric.buildActivity(SignActivity::class.java, signIntent(SignActivity::class.java, "CN503")).setup().get()
        activity.findViewById<EditText>(R.id.nameEditText).setText("Lee")
        signAndSave(activity)
        // The upload's outcome is read by reflection from the private field uploadsuccessful and
        // polled until it holds the failure text.
        val field = SignActivity::class.java.getDeclaredField("uploadsuccessful").apply { isAccessible = true }
        waitUntil { field.get(activity) == "upload file failed" }
    }
}
