/*
 * Checks that each query screen counts a connote's records in its own table. DeliveryActivity's
 * query button opens QueryActivity over "delivery", and PickupActivity's opens PickupQueryActivity
 * over "pickup". Each test seeds the server, follows the started intent into the query activity
 * and then polls the result text, because the count comes back from a SOAP call off the main
 * thread.
 */
package com.renrevik.courierassistant

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QueryActivityTest {
    @get:Rule
    val soap = SoapServiceRule()

    /**
     * The helper types the connote and presses query, then returns the result view for the caller
     * to poll; its text is not final yet when the helper returns.
     */
    private fun query(activity: Activity, connote: String): TextView {
        activity.findViewById<EditText>(R.id.queryConnoteEditText).setText(connote)
        activity.findViewById<View>(R.id.queryButton).performClick()
        return activity.findViewById(R.id.queryResultTextView)
    }

    @Test
    fun deliveryQueryCountsTheConnotesDeliveryRecords() {
        soap.server.table("delivery").add(mutableMapOf("ConnoteNumber" to "CN800"))
        soap.server.table("delivery").add(mutableMapOf("ConnoteNumber" to "CN800"))
        // The pickup row shares the connote but sits in the other table, so the delivery count
        // must be 2, not 3.
        soap.server.table("pickup").add(mutableMapOf("ConnoteNumber" to "CN800"))
        val delivery = Robolectric.buildActivity(DeliveryActivity::class.java).setup().get()
        delivery.findViewById<EditText>(R.id.quantityeditText).setText("1")
        delivery.findViewById<View>(R.id.querybutton).performClick()
        // The query activity is built from the intent DeliveryActivity actually started, so
        // whatever extras that intent carries reach QueryActivity as in the app.
        val started = shadowOf(delivery).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(QueryActivity::class.java, started).setup().get()
        val result = query(activity, "CN800")
        waitUntil { result.text.toString() == "2 record(s) for CN800" }
    }

    @Test
    fun pickupQueryCountsTheConnotesPickupRecords() {
        soap.server.table("pickup").add(mutableMapOf("ConnoteNumber" to "PU800"))
        val pickup = Robolectric.buildActivity(PickupActivity::class.java).setup().get()
        pickup.findViewById<EditText>(R.id.pickupquantityeditText).setText("1")
        pickup.findViewById<View>(R.id.pickupquerybutton).performClick()
        val started = shadowOf(pickup).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(PickupQueryActivity::class.java, started).setup().get()
        val result = query(activity, "PU800")
        // The single seeded pickup row gives "1 record(s)", which shows the pickup screen reads
        // the "pickup" table.
        waitUntil { result.text.toString() == "1 record(s) for PU800" }
    }
}
