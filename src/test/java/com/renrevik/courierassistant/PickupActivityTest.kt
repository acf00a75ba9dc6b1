/*
 * Drives the pickup screens end to end under Robolectric. PickupActivity collects the run number,
 * driver, scanned connote and quantity, then hands off to PickupSignActivity, PickupAtlActivity or
 * PickupFailActivity, and each of these writes one row to the "pickup" table of the
 * SoapServiceRule server. Each later activity is built from the intent the earlier one started, so
 * the extras travel the way the app sends them. Uploads and records are written off the main
 * thread, so the tests poll with waitUntil. The rule starts a fresh server for every test, so
 * single() on a table means exactly one row was written in that test.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMediaStoreImages::class])
class PickupActivityTest {
    @get:Rule
    val soap = SoapServiceRule()

    @Test
    fun pickupScanThenSignRecordsThePickupWithNameAndSignature() {
        val controller = Robolectric.buildActivity(PickupActivity::class.java).setup()
        val pickup = controller.get()
        pickup.findViewById<EditText>(R.id.pickuprunnumbereditText).setText("R9")
        pickup.findViewById<EditText>(R.id.pickupdrivernameeditText).setText("Ana")
        // The photo holds two labels, "PU12" above "PU700800"; the wait below passes only once the
        // barcode field holds the second one.
        scanLabel(pickup, R.id.pickupcamerabutton, barcodePhoto("PU12", "PU700800"))
        controller.pause().stop().start().resume() // back from the camera app
        // The field is filled after the resume without a fixed point in time, so its text is
        // polled rather than read once.
        waitUntil { pickup.findViewById<TextView>(R.id.pickupbarcodeEdittext).text.toString() == "PU700800" }
        pickup.findViewById<EditText>(R.id.pickupquantityeditText).setText("3")
        pickup.findViewById<View>(R.id.pickupsignbutton).performClick()
        // Robolectric records the launch made by the sign button; its intent is reused below to
        // open the sign screen with the same extras.
        val started = shadowOf(pickup).nextStartedActivityForResult
        assertEquals(PickupSignActivity::class.java.name, started.intent.component!!.className)

        // Because PickupSignActivity is built from PickupActivity's own intent, the record check
        // below proves that "R9", "Ana" and "3" survived the hand-off.
        val sign = Robolectric.buildActivity(PickupSignActivity::class.java, started.intent).setup().get()
        sign.findViewById<EditText>(R.id.nameEditText).setText("Lee")
        signAndSave(sign)
        assertEquals("Lee", shadowOf(sign).resultIntent.getStringExtra("name"))
        // Both the uploaded PNG and the row must exist before the row is read. CustomerSignature
        // is "uploadimage/" plus the connote plus "Signature.png".
        waitUntil { File(soap.server.uploadDir, "PU700800Signature.png").isFile && soap.records("pickup").isNotEmpty() }
        val record = soap.records("pickup").single()
        assertEquals(listOf("R9", "Ana", "3", "Lee", "uploadimage/PU700800Signature.png"),
            listOf(record["RunNumber"], record["DriverName"], record["Quantity"], record["CustomerName"], record["CustomerSignature"]))
        // A pickup must never add a row to the delivery table.
        assertTrue(soap.records("delivery").isEmpty())
    }

    @Test
    fun signingAKnownPickupUpdatesIt() {
        // Seeding a row with the same connote and an empty name means an insert instead of an
        // update would leave two rows, and single() would then fail.
        soap.server.table("pickup").add(mutableMapOf("ConnoteNumber" to "PU701", "CustomerName" to ""))
        val sign = Robolectric.buildActivity(PickupSignActivity::class.java, signIntent(PickupSignActivity::class.java, "PU701")).setup().get()
        sign.findViewById<EditText>(R.id.nameEditText).setText("Lee")
        signAndSave(sign)
        waitUntil { soap.records("pickup").single()["CustomerName"] == "Lee" }
    }

    @Test
    fun pickupLeftAtAPlaceKeepsUploadsAndRecordsThePlace() {
        // signIntent supplies connote "PU702", run "R7", driver "Kim" and quantity 2 directly, so
        // PickupActivity is skipped.
        val activity = Robolectric.buildActivity(PickupAtlActivity::class.java, signIntent(PickupAtlActivity::class.java, "PU702")).setup().get()
        activity.findViewById<View>(R.id.pickupatlphotobutton).performClick()
        assertEquals("please choose a place", ShadowToast.getTextOfLatestToast())
        // Pressing the photo button with no place chosen must only show the toast; no camera
        // launch may be recorded.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        chooseRow(activity, R.id.pickupatlListView, 8, "pickup at reception")
        takePlacePhoto(activity, R.id.pickupatlphotobutton)
        // The chosen place text must come back under "atlposition" and also appear in the ATLPlace
        // column, next to the PU702PickupATL.png upload path.
        assertEquals("pickup at reception", shadowOf(activity).resultIntent.getStringExtra("atlposition"))
        waitUntil { File(soap.server.uploadDir, "PU702PickupATL.png").isFile && soap.records("pickup").isNotEmpty() }
        val record = soap.records("pickup").single()
        assertEquals(listOf("pickup at reception", "uploadimage/PU702PickupATL.png"), listOf(record["ATLPlace"], record["CustomerSignature"]))
    }

    @Test
    fun failedPickupRecordsTheReasonAndReturnsIt() {
        val activity = Robolectric.buildActivity(PickupFailActivity::class.java, signIntent(PickupFailActivity::class.java, "PU703")).setup().get()
        activity.findViewById<View>(R.id.pickupsavefailbutton).performClick()
        assertEquals("please choose a fail reason", ShadowToast.getTextOfLatestToast())
        // Saving without a reason shows a toast and keeps the activity open.
        assertFalse(activity.isFinishing)
        chooseRow(activity, R.id.pickupfailListView, 5, "parcel missing")
        activity.findViewById<View>(R.id.pickupsavefailbutton).performClick()
        // The result is already set right after the click, before the server row exists; the row
        // is polled for afterwards.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("parcel missing", shadowOf(activity).resultIntent.getStringExtra("failreason"))
        waitUntil { soap.records("pickup").isNotEmpty() }
        assertEquals("parcel missing", soap.records("pickup").single()["FailedReason"])
    }

    @Test
    fun aMissingCameraRightIsAskedAndAnEmptyQuantityOnlyStopsSignAtlAndFail() {
        // Storage rights are granted but the camera right is not, so the check meets a missing
        // camera permission. The three listed buttons are the ones an empty quantity must block,
        // while the query button must still open PickupQueryActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        checkCameraRightAndQuantity(Robolectric.buildActivity(PickupActivity::class.java).setup().get(),
            listOf(R.id.pickupsignbutton, R.id.pickupatlbutton, R.id.pickupfailbutton), R.id.pickupquerybutton, PickupQueryActivity::class.java)
    }
}
