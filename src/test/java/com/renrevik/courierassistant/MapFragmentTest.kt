/*
 * Robolectric tests of MapFragment's delivery page. Geocoding is answered from
 * AddressBookGeocoder's book of addresses, and the device position comes from a last known GPS fix
 * set on the shadow LocationManager. A Page bundles the host activity with the fragment's map,
 * which it obtains once through getMapAsync. Tests add addresses, press the page's buttons, answer
 * each dialog that follows and read back the markers, icons and counters. All the stops lie on one
 * latitude, so route order can be traced by longitude differences alone.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.speech.RecognizerIntent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.renrevik.courierassistant.AddressPageHosts.answer
import com.renrevik.courierassistant.AddressPageHosts.host
import com.renrevik.courierassistant.AddressPageHosts.idle
import com.renrevik.courierassistant.AddressPageHosts.latestMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AddressBookGeocoder::class])
class MapFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun placeDeviceAndAddresses() {
        // Location permissions are granted by default; the first-launch test denies them itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER)
        here.latitude = -33.80
        here.longitude = 151.00
        here.time = System.currentTimeMillis()
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        // The book is shared across tests, so it is cleared before this test's stops are entered.
        AddressBookGeocoder.book.clear()
        // B is nearest the device; C is nearer to B than A is, but farther from the device than A
        AddressBookGeocoder.book["a street"] = Pair(-33.80, 150.98)
        AddressBookGeocoder.book["b street"] = Pair(-33.80, 151.01)
        AddressBookGeocoder.book["c street"] = Pair(-33.80, 151.035)
    }

    private class Page(val activity: AppCompatActivity, val fragment: MapFragment) {
        val map: GoogleMap = run {
            var found: GoogleMap? = null
            (fragment.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { found = it }
            idle()
            found!!
        }

        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        fun click(id: Int) {
            activity.findViewById<Button>(id).performClick()
            // Each click is followed by an idle, so any dialog or marker it posts is present
            // before the next step.
            idle()
        }

        fun add(address: String) {
            activity.findViewById<EditText>(R.id.addresstextlist).setText(address)
            click(R.id.addbuttonlist)
        }
    }

    private fun open(): Page {
        val fragment = MapFragment()
        val activity = host(fragment)
        return Page(activity, fragment)
    }

    @Test
    fun aCourierAddsSavesLoadsRoutesAndDeliversStops() {
        val page = open()
        page.add("a street")
        page.add("b street")
        // Markers follow the order in which the addresses were added until a route is made.
        assertEquals(listOf("a street", "b street"), page.map.markers.map { it.title })
        // the device is 1,851 m from a street
        assertTrue(page.map.markers[0].snippet, page.map.markers[0].snippet.matches(Regex("Distance: 18\\d\\d meters")))

        page.click(R.id.savebutton)
        // The first answer confirms saving; the savedata message that follows is then closed by
        // the second answer.
        answer()
        assertEquals(app.getString(R.string.savedata), latestMessage())
        answer()

        page.click(R.id.clearbutton)
        assertEquals(app.getString(R.string.clearmark), latestMessage())
        answer()
        assertTrue(page.map.markers.isEmpty())

        page.click(R.id.loadbutton)
        answer()
        assertEquals("Total: 2", page.text(R.id.totaltextView))
        // Loading restores both saved stops after the clear, and the total counts them.
        assertEquals(listOf("a street", "b street"), page.map.markers.map { it.title })

        // voice input fills the address field
        val spoken = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("c street", "see street"))
        // Only the first recognised phrase fills the field.
        page.fragment.onActivityResult(200, Activity.RESULT_OK, spoken)
        assertEquals("c street", page.text(R.id.addresstextlist))
    }

    @Test
    fun theRouteStartsNearestTheDeviceThenGoesNearestTheLastStop() {
        val page = open()
        page.add("a street")
        page.add("b street")
        page.add("c street")

        page.click(R.id.routebutton)
        assertEquals(app.getString(R.string.routemark), latestMessage())
        answer()

        assertEquals(listOf("b street", "c street", "a street"), page.map.markers.map { it.title })
        // Marker icons are numbered by position in the route, not by the order the addresses were
        // added.
        assertEquals(listOf(R.drawable.icon1, R.drawable.icon2, R.drawable.icon3), page.map.markers.map { it.icon.resourceId })
    }

    @Test
    fun aLoadedListIsRoutedByItsOwnStops() {
        val page = open()
        page.add("a street")
        page.add("c street")
        page.click(R.id.savebutton)
        answer()
        answer()
        // b street is added only after the save, so loading drops it.
        page.add("b street")

        page.click(R.id.loadbutton)
        answer()
        page.click(R.id.routebutton)
        answer()

        // Only the loaded a and c are routed. a is 0.02 from the device and c is 0.035, so a comes
        // first.
        assertEquals(listOf("a street", "c street"), page.map.markers.map { it.title })
    }

    @Test
    fun stopsTheMapCannotPlaceOrThatAreHereKeepTheRouteInStep() {
        // home street sits at the device's position, at distance zero.
        AddressBookGeocoder.book["home street"] = Pair(-33.80, 151.00)
        val page = open()
        page.add("a street")
        page.add("nowhere street")
        page.add("home street")
        page.add("b street")
        page.click(R.id.routebutton)
        answer()
        // nowhere street is missing from the book and gets no marker. home comes first, then b at
        // 0.01, then a.
        assertEquals(listOf("home street", "b street", "a street"), page.map.markers.map { it.title })

        // a saved stop the map no longer places: no route rather than a crash
        page.click(R.id.savebutton)
        answer()
        answer()
        AddressBookGeocoder.book.remove("b street")
        page.click(R.id.loadbutton)
        answer()
        page.click(R.id.routebutton)
        answer()
        // b no longer resolves after loading, so it is dropped, and the route continues with the
        // stops that still place.
        assertEquals(listOf("home street", "a street"), page.map.markers.map { it.title })
    }

    @Test
    fun withoutADeviceFixATappedStopAndANewAddressAreLeftAlone() {
        val page = open()
        page.add("a street")
        page.add("b street")
        page.click(R.id.routebutton)
        answer()
        // the fix is gone: a tap's look-up finds none, and the next tap has no distance to show
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        // the map stand-in keeps the marker-click listener but names no getter for it
        val field = GoogleMap::class.java.getDeclaredField("onMarkerClickListener").apply { isAccessible = true }
        val tap = field.get(page.map) as GoogleMap.OnMarkerClickListener
        tap.onMarkerClick(page.map.markers[0])
        idle()
        // The second tap comes after the first tap's look-up has found no fix.
        tap.onMarkerClick(page.map.markers[0])

        page.add("c street")
        // Without a fix, c street is not added, so only the two routed stops remain.
        assertEquals(2, page.map.markers.size)
        page.map.onInfoWindowClickListener.onInfoWindowClick(page.map.markers[0])
        answer()
        // Confirming one of the two stops leaves one.
        assertEquals("Left: 1", page.text(R.id.leftTextView))
    }

    @Test
    fun locationGrantedOnFirstLaunchReachesThePageOnItsReturn() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val page = open()
        // Fine location is the first permission requested when the page opens without access.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(page.activity).lastRequestedPermission.requestedPermissions[0])
        // the permission dialog covers the page while the user grants
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fragments = page.activity.supportFragmentManager
        // Capping the fragment at STARTED pauses it, and raising the cap to RESUMED resumes it
        // again, as when the page comes back from the permission dialog.
        fragments.beginTransaction().setMaxLifecycle(page.fragment, Lifecycle.State.STARTED).commitNow()
        fragments.beginTransaction().setMaxLifecycle(page.fragment, Lifecycle.State.RESUMED).commitNow()
        idle()
        page.add("a street")
        assertEquals(listOf("a street"), page.map.markers.map { it.title })
    }

    @Test
    fun confirmingADeliveryCountsItAndMarksTheStop() {
        val page = open()
        page.add("a street")
        page.add("b street")
        page.add("c street")
        page.click(R.id.routebutton)
        answer()
        // routing again keeps the stops
        page.click(R.id.routebutton)
        answer()
        // markers[1] is the second stop of the route and so carries icon2.
        val stop = page.map.markers[1]

        page.map.onInfoWindowClickListener.onInfoWindowClick(stop)
        assertEquals(app.getString(R.string.deliveredornot), latestMessage())
        // Declining leaves the stop's route icon unchanged.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(R.drawable.icon2, stop.icon.resourceId)

        page.map.onInfoWindowClickListener.onInfoWindowClick(stop)
        answer()
        assertEquals("Delivered: 1", page.text(R.id.deliverTextView))
        // Confirming counts one delivery, leaves two of the three stops, and gives the stop the
        // deliver icon.
        assertEquals("Left: 2", page.text(R.id.leftTextView))
        assertEquals(R.drawable.deliver, stop.icon.resourceId)
    }

    @Test
    fun anEmptyAddressAsksForOneAndAddsNoMarker() {
        val page = open()
        page.click(R.id.addbuttonlist)
        assertEquals(app.getString(R.string.inputaddress), latestMessage())
        assertTrue(page.map.markers.isEmpty())
    }

    @Test
    fun cancellingTheClearKeepsTheMarkers() {
        val page = open()
        page.add("a street")
        page.click(R.id.clearbutton)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, page.map.markers.size)
    }

    @Test
    fun aLongPressOffersHelp() {
        val page = open()
        page.fragment.requireView().performLongClick()
        val popup = shadowOf(app).latestPopupWindow
        popup.contentView.findViewById<Button>(R.id.helpbutton).performClick()
        assertEquals(HelpActivity::class.java.name, shadowOf(page.activity).nextStartedActivity.component!!.className)
    }
}
