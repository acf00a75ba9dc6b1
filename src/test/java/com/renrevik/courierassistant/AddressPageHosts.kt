/*
 * Gives Robolectric tests a bare activity that hosts one address fragment, a way to drain the main
 * looper, access to the latest dialog and its message, and a Geocoder shadow that answers name
 * look-ups from a map the test fills. Each helper that changes the UI idles the looper afterwards,
 * so work it posted has run before the test asserts.
 */
package com.renrevik.courierassistant

import android.content.DialogInterface
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** Test helpers for the address pages: a plain activity hosting one page, and dialog answers. */
object AddressPageHosts {

    fun <F : Fragment> host(fragment: F): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // AppCompat needs an AppCompat theme, so it is set before setup creates the activity.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        // commitNow adds the fragment synchronously into the activity's content root.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The cast fails if no dialog was shown or the latest one is not an AppCompat AlertDialog.
     */
    fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun latestMessage(): String = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Presses a button of the dialog on screen: BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    fun answer(which: Int = DialogInterface.BUTTON_POSITIVE) {
        latestDialog().getButton(which).performClick()
        idle()
    }
}

/**
 * The platform Geocoder under Robolectric answers no synchronous name look-up, so the tests give it
 * the addresses' coordinates here.
 */
@Implements(Geocoder::class)
class AddressBookGeocoder {
    companion object {
        /**
         * Shared across tests, so entries outlive a test and must be in place before the page
         * geocodes.
         */
        val book = HashMap<String, Pair<Double, Double>>()
    }

    @Implementation
    protected fun getFromLocationName(locationName: String, maxResults: Int): List<Address> {
        // Keys must equal the location name exactly; an unknown name gives an empty list,
        // maxResults is ignored, and a known name gives a single address.
        val place = book[locationName] ?: return emptyList()
        val address = Address(Locale.ENGLISH)
        address.latitude = place.first
        address.longitude = place.second
        return listOf(address)
    }
}
