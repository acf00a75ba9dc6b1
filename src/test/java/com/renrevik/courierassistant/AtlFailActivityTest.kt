/*
 * Drives the place and failed-delivery activities under Robolectric against the service rule's
 * local server. Each test starts an activity with signIntent for one connote, picks a list row,
 * then fakes a camera result or saves, and checks the returned intent, the kept photo and the
 * server's delivery table. Server writes happen in the background, so the tests poll with
 * waitUntil before reading records, and seeding a row first exercises the update path.
 */
package com.renrevik.courierassistant

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Scrolls to the list row at position and taps it, checking first that the row was drawn with its text. */
fun chooseRow(activity: Activity, listId: Int, position: Int, text: String) {
    val list = activity.findViewById<ListView>(listId)
    // setSelection scrolls the row into view, and idling lets the list lay it out so getChildAt
    // can find it.
    list.setSelection(position)
    shadowOf(Looper.getMainLooper()).idle()
    // Child indexes count from the first visible row: position 7 with row 3 first visible is child
    // 4.
    val row = list.getChildAt(position - list.firstVisiblePosition)
    assertEquals(text, row.findViewById<TextView>(R.id.tv_name).text.toString())
    // Fires the list's item listener as a tap would, using the position as the id as well.
    list.performItemClick(row, position, position.toLong())
}

/** Plays the camera app for a place photo: the thumbnail comes back in the "data" extra. */
fun takePlacePhoto(activity: Activity, buttonId: Int) {
    activity.findViewById<View>(buttonId).performClick()
    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
    // A small solid bitmap is enough for the saved PNG to be non-empty.
    val thumbnail = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
    // Answers the camera request just captured with RESULT_OK and the thumbnail under the data
    // extra.
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data", thumbnail))
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMediaStoreImages::class])
class AtlFailActivityTest {
    /**
     * server.table seeds a table before the activity starts, records reads rows back, and
     * server.uploadDir holds uploaded files.
     */
    @get:Rule
    val soap = SoapServiceRule()

    @Test
    fun leftAtAPlaceKeepsAndUploadsThePhotoAndRecordsThePlace() {
        val activity = Robolectric.buildActivity(AtlActivity::class.java, signIntent(AtlActivity::class.java, "CN600")).setup().get()
        // Pressing before a row is chosen only shows a toast and leaves the activity open.
        activity.findViewById<View>(R.id.atlphotobutton).performClick()
        assertEquals("please choose a place", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        chooseRow(activity, R.id.atlListView, 1, "leave at back door")
        takePlacePhoto(activity, R.id.atlphotobutton)
        // The chosen place text returns to the caller under atlposition.
        assertEquals("leave at back door", shadowOf(activity).resultIntent.getStringExtra("atlposition"))
        // The photo is kept locally as the connote number plus ATL.png.
        assertTrue(File(activity.filesDir, "CN600ATL.png").length() > 0)
        // Upload and record both run in the background, and both must finish before the record is
        // read.
        waitUntil { File(soap.server.uploadDir, "CN600ATL.png").isFile && soap.records("delivery").isNotEmpty() }
        val record = soap.records("delivery").single()
        // CustomerSignature holds the uploaded photo's path under uploadimage.
        assertEquals(listOf("R7", "2", "leave at back door", "uploadimage/CN600ATL.png"),
            listOf(record["RunNumber"], record["Quantity"], record["ATLPlace"], record["CustomerSignature"]))
    }

    @Test
    fun leftAtAPlaceUpdatesAKnownConnote() {
        // Seeding a row for this connote makes the activity update it rather than add a second,
        // which single() then checks.
        soap.server.table("delivery").add(mutableMapOf("ConnoteNumber" to "CN601", "ATLPlace" to ""))
        val activity = Robolectric.buildActivity(AtlActivity::class.java, signIntent(AtlActivity::class.java, "CN601")).setup().get()
        chooseRow(activity, R.id.atlListView, 7, "leave at concierge")
        takePlacePhoto(activity, R.id.atlphotobutton)
        waitUntil { soap.records("delivery").single()["ATLPlace"] == "leave at concierge" }
    }

    @Test
    fun failedDeliveryRecordsTheReasonAndReturnsIt() {
        val activity = Robolectric.buildActivity(FailActivity::class.java, signIntent(FailActivity::class.java, "CN602")).setup().get()
        activity.findViewById<View>(R.id.savefailbutton).performClick()
        // Saving without a chosen reason shows a toast and keeps the activity open.
        assertEquals("please choose a fail reason", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        chooseRow(activity, R.id.failListView, 1, "not home")
        activity.findViewById<View>(R.id.savefailbutton).performClick()
        // The chosen reason returns to the caller under failreason.
        assertEquals("not home", shadowOf(activity).resultIntent.getStringExtra("failreason"))
        waitUntil { soap.records("delivery").isNotEmpty() }
        val record = soap.records("delivery").single()
        assertEquals(listOf("CN602", "Kim", "not home"), listOf(record["ConnoteNumber"], record["DriverName"], record["FailedReason"]))
    }

    @Test
    fun failedDeliveryUpdatesAKnownConnote() {
        // Seeds the connote as the place test does, so the existing FailedReason must be
        // overwritten in place.
        soap.server.table("delivery").add(mutableMapOf("ConnoteNumber" to "CN603", "FailedReason" to ""))
        val activity = Robolectric.buildActivity(FailActivity::class.java, signIntent(FailActivity::class.java, "CN603")).setup().get()
        chooseRow(activity, R.id.failListView, 3, "wrong address")
        activity.findViewById<View>(R.id.savefailbutton).performClick()
        waitUntil { soap.records("delivery").single()["FailedReason"] == "wrong address" }
    }
}
