/*
 * Runs the courier map screen: addresses that are typed or dictated are geocoded into map markers
 * showing their distance from the device's last known location. The addresses can be saved to and
 * reloaded from a private XML file, and can be put into a greedy nearest-next visiting order that
 * is redrawn with numbered icons. The address list and the latitude, longitude and distance lists
 * are kept index-aligned, and route reorders them in place. The map arrives asynchronously in
 * onMapReady, and every marker, route and location method depends on that having run first.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.speech.RecognizerIntent
import android.util.Log
import android.util.Xml
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import org.xmlpull.v1.XmlPullParser
import java.io.FileInputStream
import java.util.Locale

/**
 * A map fragment that is its own OnMapReadyCallback. The map handle, the device location and the
 * parallel address lists all live in its fields, and the button handlers read and rewrite them.
 * The deprecation suppression covers older platform calls used below, such as ProgressDialog,
 * onActivityCreated and startActivityForResult.
 */
@Suppress("DEPRECATION", "ControlFlowWithEmptyBody")
class MapFragment : Fragment(), OnMapReadyCallback {

    // The entry point to the Places API.
    private var mPlacesClient: PlacesClient? = null

    // The entry point to the Fused Location Provider.
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    // The geographical location where the device is currently located. That is, the last-known
    // location retrieved by the Fused Location Provider.
    private var mLastKnownLocation: Location? = null

    // A default location (Sydney, Australia) to use when the device location is not available.
    private val mDefaultLocation = LatLng(-33.8523341, 151.2106085)

    /**
     * Null until onMapReady stores it. Nearly every method below dereferences it with !!, so they
     * may only run once the map is ready.
     */
    private var mMap: GoogleMap? = null

    /**
     * Looked up in onActivityCreated from the activity's view tree; clearButton also serves as the
     * anchor for the help popup.
     */
    private var addButton: Button? = null
    private var clearButton: Button? = null
    private var loadButton: Button? = null
    private var saveButton: Button? = null
    private var routeButton: Button? = null
    /**
     * Counters shown to the user: delivered so far, still left, and the total read from the saved
     * file.
     */
    private var deliverTextView: TextView? = null
    private var leftTextView: TextView? = null
    private var totaltextview: TextView? = null

    /**
     * The current addresses, in the order that markers are drawn and routes are built. After a
     * route, it is replaced by routedAddressList itself, so both names then refer to one list.
     */
    private var tempaddresslist: ArrayList<String>? = null
    private var routeaddresslist: ArrayList<String>? = null
    /**
     * After route runs, this is the same list object as DistanceList, not a copy.
     */
    private var routeDistanceList: ArrayList<Int>? = null
    /**
     * Addresses in visiting order: swap adds the first stop and each routeArray call adds the next
     * one.
     */
    private var routedAddressList: ArrayList<String>? = null
    /**
     * The address entry field, found in onCreateView. addMarker reads and empties it, and speech
     * results are written into it.
     */
    var myaddress: EditTextWithDel? = null
    /**
     * True only once fine location is known to be granted; deviceLocation and getCurrentLocation
     * do nothing while it is false.
     */
    private var mLocationPermissionGranted = false
    private var mCameraPosition: CameraPosition? = null

    /**
     * Output of the last successful getLocationFromAddress call; callers read these two fields
     * right after it returns true.
     */
    private var myLatitude = 0.0
    private var myLongitude = 0.0
    /**
     * Coordinates and device distances of the geocoded addresses, meant to stay at the same index
     * as their address in tempaddresslist.
     */
    private var LatitudeList: ArrayList<Double>? = null
    private var LongitudeList: ArrayList<Double>? = null
    private var DistanceList: ArrayList<Int>? = null
    /**
     * Incremented each time the delivery dialog is confirmed. Nothing here lowers it, so it
     * carries over across clears and loads.
     */
    private var delivercount = 0
    /**
     * Dialog title and button labels, read from resources in onActivityCreated.
     */
    private var info: String? = null
    private var infoOk: String? = null
    private var infoCancel: String? = null
    private var infoNo: String? = null
    /**
     * Distance label parts, reloaded from resources each time a snippet is built.
     */
    private var infoDistance: String? = null
    private var infoMeters: String? = null
    /**
     * True after a route has been built and false after a load. It selects numbered icons in
     * showRoutedMarker and makes that method take over routedAddressList.
     */
    private var sortedMarker: Boolean? = null
    private var selection: Boolean? = null
    /**
     * Set by the OK and Cancel buttons of the message dialogs after they are shown; the show
     * methods return before the user answers.
     */
    private var showmessageresult = false
    private var showdelivermessageresult = false

    //progress dialog
    private var add = 0
    /**
     * Loading dialog, created on the first load and reused afterwards; readxml or the Cancel
     * button of the load prompt dismisses it.
     */
    private var firstProgressDialog: ProgressDialog? = null
    private var myprogressbar: circleprogressbar? = null
    private var progressStart = 0
    /**
     * Dismisses the loading dialog when a message whose what is 200 arrives; firstProgressDialog
     * must already exist, or the !! throws.
     */
    val hand: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 200) {
                firstProgressDialog!!.dismiss()
            }
        }
    }

    /**
     * Restores the last location and camera position saved by onSaveInstanceState, creates the
     * empty lists, and builds the Places and fused location clients. It runs before onCreateView
     * and onActivityCreated, so the lists exist before any button handler can touch them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            mLastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION)
            mCameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION)
        }
        // Markers stay unnumbered until route sets this.
        sortedMarker = false //marker sorted status
        tempaddresslist = ArrayList()
        routeaddresslist = ArrayList()
        routeDistanceList = ArrayList()
        routedAddressList = ArrayList()
        LatitudeList = ArrayList<Double>()
        LongitudeList = ArrayList<Double>()
        DistanceList = ArrayList<Int>()
        // Construct a PlacesClient
        Places.initialize(requireActivity(), getString(R.string.google_maps_key))
        // createClient relies on the Places.initialize call just above having run with the API
        // key.
        mPlacesClient = Places.createClient(requireActivity())

        // Construct a FusedLocationProviderClient.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity())
    }

    /**
     * Wires the buttons and text views once the activity exists. These are looked up through the
     * activity's view tree, while the voice button comes from this fragment's own view, which
     * onCreateView has already returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        addButton = requireActivity().findViewById<View>(R.id.addbuttonlist) as Button
        // After adding, focus leaves the address field and the keyboard is hidden, on top of the
        // keyboard toggle that addMarker performs itself.
        addButton!!.setOnClickListener {
            addMarker(it)
            myaddress!!.clearFocus()
            val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(myaddress!!.getWindowToken(), 0)
        }
        saveButton = requireActivity().findViewById<View>(R.id.savebutton) as Button
        saveButton!!.setOnClickListener { savexml(it) }
        loadButton = requireActivity().findViewById<View>(R.id.loadbutton) as Button
        loadButton!!.setOnClickListener { loadxml(it) }
        clearButton = requireActivity().findViewById<View>(R.id.clearbutton) as Button
        clearButton!!.setOnClickListener { clearmarker(it) }
        routeButton = requireActivity().findViewById<View>(R.id.routebutton) as Button
        routeButton!!.setOnClickListener { getroute(it) }
        totaltextview = requireActivity().findViewById<View>(R.id.totaltextView) as TextView
        deliverTextView = requireActivity().findViewById<View>(R.id.deliverTextView) as TextView
        leftTextView = requireActivity().findViewById<View>(R.id.leftTextView) as TextView
        val btnvoice: ImageButton = view!!.findViewById(R.id.btnVoice)
        btnvoice.setOnClickListener { speak() }
        // Dialog strings are cached here, and every dialog below reads its title and labels from
        // these fields.
        info = resources.getString(R.string.information)
        infoOk = resources.getString(R.string.infook)
        infoCancel = resources.getString(R.string.infocancel)
        infoNo = resources.getString(R.string.infono)
    }

    /**
     * Starts the platform speech recognizer for free-form speech in the default locale; the answer
     * comes back to onActivityResult under REQUEST_CODE_SPEECH_INPUT. If no app can handle the
     * intent, the thrown exception's message is shown as a toast instead.
     */
    private fun speak() {
        val intent: Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hi speak something")
        try {
            startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT)
        } catch (e: Exception) {
            Toast.makeText(requireActivity(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    // Receiving speech input
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful recognizer result is used. The best match, the first entry, goes into
        // the address field, and the user still has to press add.
        if (requestCode == REQUEST_CODE_SPEECH_INPUT)
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result: ArrayList<String>? =
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                val addresstextlist: EditTextWithDel? =
                    view!!.findViewById(R.id.addresstextlist)
                addresstextlist!!.setText(result!![0])
            }
    }

    /**
     * Inflates the screen, reuses the child map fragment if the child fragment manager already
     * holds one or adds a new one, and asks for the map asynchronously so that onMapReady runs
     * later. It also gives the address field focus and makes it hide the keyboard on done, send or
     * enter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(R.layout.activity_maps, container, false)
        // A long press on the background opens the help popup; returning false leaves the long
        // click unconsumed.
        root.setOnLongClickListener(View.OnLongClickListener {
            initPopWindow()
            false
        })

        // Looking the child up first avoids stacking a second map fragment on top of one the
        // fragment manager has restored.
        var mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        if (mapFragment == null) {
            Log.d("bbccdd", "onCreateView")
            val fragmentManager = childFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            mapFragment = SupportMapFragment.newInstance()
            fragmentTransaction
                .replace(R.id.map, mapFragment).commit()
        }
        //引入异步类，调用getMapAsync()该方法会响应OnMapReadyCallback接口
        mapFragment!!.getMapAsync(this)
        myaddress = root.findViewById<View>(R.id.addresstextlist) as EditTextWithDel
        myaddress!!.requestFocus()
        // Done, send, a null action or the enter key drops focus, hides the keyboard and consumes
        // the event. Any other action returns false so the field handles it normally.
        myaddress!!.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_SEND
                || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                myaddress!!.clearFocus()
                val imm: InputMethodManager = requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(myaddress!!.getWindowToken(), 0)
                return@setOnEditorActionListener true
            }
            false
        }
        selection = false
        return root
    }

    /**
     * Keeps the map, then sets up the location layer and the camera. Without permission,
     * updateLocationUI disables the layer and requests permission, deviceLocation does nothing,
     * and the check below returns early. With permission already granted, updateLocationUI's else
     * branch only flips mLocationPermissionGranted to true. deviceLocation then moves the camera,
     * and the lines below turn on the blue dot and the button.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Turn on the My Location layer and the related control on the map.
        updateLocationUI()

        // Get the current location of the device and set the position of the map.
        deviceLocation

        // Either fine or coarse permission is enough to continue; with neither,
        // setMyLocationEnabled would throw a SecurityException.
        if (ActivityCompat.checkSelfPermission(
                requireActivity().applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireActivity().applicationContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // Enable MyLocation Button in the Map
        // Blue dot for current location
        mMap!!.setMyLocationEnabled(true)

        // 获取当前位置按钮
        mMap!!.getUiSettings().setMyLocationButtonEnabled(true)
    }

    /**
     * The mMap check leaves first-time setup to onMapReady; this only catches up on a grant that
     * arrived while the map already existed.
     */
    override fun onResume() {
        super.onResume()
        // The answer to a location request goes to the activity, and the main screen asks for the
        // same permission itself. A grant made while the page was away is taken up here, as
        // onMapReady would have.
        if (mMap != null && !mLocationPermissionGranted && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true
            updateLocationUI()
            deviceLocation
        }
    }

    /**
     * Saves the camera and last location under the keys that onCreate reads back; while the map is
     * not ready, nothing is written.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (mMap != null) {
            outState.putParcelable(KEY_CAMERA_POSITION, mMap!!.cameraPosition)
            outState.putParcelable(KEY_LOCATION, mLastKnownLocation)
            super.onSaveInstanceState(outState)
        }
    }

    /**
     * Reading this either marks fine location as granted or asks the user for it. The answer goes
     * to the activity, so a grant is taken up in onResume.
     */
    private val locationPermission: Unit
        get() {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true
            } else {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
                )
            }
        }

    /**
     * Reading this property turns on the zoom, compass and toolbar controls and, with permission,
     * fetches the last known location asynchronously. A successful non-null fix moves the camera
     * there at DEFAULT_ZOOM, and a successful null result leaves the camera where it is. A failed
     * task moves the camera to mDefaultLocation and hides the my-location button. It needs mMap to
     * be set.
     */
    val deviceLocation: Unit
        get() {
            //Get current location
            mMap!!.getUiSettings().setZoomControlsEnabled(true)
            mMap!!.getUiSettings().setCompassEnabled(true)
            mMap!!.getUiSettings().setMapToolbarEnabled(true)
            try {
                if (mLocationPermissionGranted) {
                    // getLastLocation returns a task at once. The listener runs later and is
                    // scoped to the activity, so mLastKnownLocation has not yet been updated when
                    // this getter returns.
                    val locationResult = mFusedLocationProviderClient!!.getLastLocation()
                    locationResult.addOnCompleteListener(requireActivity(), object : OnCompleteListener<Location?> {
                        override fun onComplete(task: Task<Location?>) {
                            if (task.isSuccessful()) {
                                // Set the map's camera position to the current location of the device.
                                mLastKnownLocation = task.getResult()
                                if (mLastKnownLocation != null) {
                                    mMap!!.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            LatLng(
                                                mLastKnownLocation!!.latitude,
                                                mLastKnownLocation!!.longitude
                                            ), DEFAULT_ZOOM.toFloat()
                                        )
                                    )
                                }
                            } else {
                                Log.d(TAG, "Current location is null. Using defaults.")
                                Log.e(TAG, "Exception: %s", task.getException())
                                mMap!!.moveCamera(
                                    CameraUpdateFactory
                                        .newLatLngZoom(mDefaultLocation, DEFAULT_ZOOM.toFloat())
                                )
                                mMap!!.getUiSettings().setMyLocationButtonEnabled(false)
                            }
                        }
                    })
                }
            } catch (e: SecurityException) {
                Log.e("Exception: %s", e.message!!)
            }
        }

    /**
     * Refreshes mLastKnownLocation without touching the camera. The task completes later, so a
     * caller that reads mLastKnownLocation right away sees the previous value; a failed task
     * leaves that value in place.
     */
    private fun getCurrentLocation() {
        try {
            if (mLocationPermissionGranted) {
                val locationResult = mFusedLocationProviderClient!!.getLastLocation()
                locationResult.addOnCompleteListener(requireActivity(), object : OnCompleteListener<Location?> {
                    override fun onComplete(task: Task<Location?>) {
                        if (task.isSuccessful()) {
                            mLastKnownLocation = task.getResult()
                        } else {
                            Log.d(TAG, "Current location is null. Using defaults.")
                            Log.e(TAG, "Exception: %s", task.getException())
                        }
                    }
                })
            }
        } catch (e: SecurityException) {
            Log.e("Exception: %s", e.message!!)
        }
    }

    /**
     * Resets the flag and sets it again only when the first result is a grant, then refreshes the
     * controls. On a denial, updateLocationUI reads locationPermission, which issues a new request
     * straight away.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        mLocationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    mLocationPermissionGranted = true
                }
            }
        }
        updateLocationUI()
    }

    /**
     * Shows or hides the blue dot and the my-location button to match mLocationPermissionGranted.
     * When the flag is false, it also forgets the last location and reads locationPermission,
     * which may set the flag or start a permission request; the controls stay off until the next
     * call.
     */
    private fun updateLocationUI() {
        if (mMap == null) {
            return
        }
        // setMyLocationEnabled throws SecurityException when no location permission is held, and
        // that is caught here.
        try {
            if (mLocationPermissionGranted) {
                mMap!!.setMyLocationEnabled(true)
                mMap!!.getUiSettings().setMyLocationButtonEnabled(true)
                mMap!!.getUiSettings().setZoomControlsEnabled(true)
                mMap!!.getUiSettings().setCompassEnabled(true)
                mMap!!.getUiSettings().setMapToolbarEnabled(true)
            } else {
                mMap!!.setMyLocationEnabled(false)
                mMap!!.getUiSettings().setMyLocationButtonEnabled(false)
                mLastKnownLocation = null
                locationPermission
            }
        } catch (e: SecurityException) {
            Log.e("Exception: %s", e.message!!)
        }
    }

    /**
     * Asks for confirmation, then removes every marker from the map. The address, coordinate and
     * distance lists keep their entries, so routing still uses them. Any exception while building
     * the dialog is swallowed.
     */
    fun clearmarker(view: View?) {
        try {
            val clearmessage: AlertDialog.Builder = AlertDialog.Builder(
                requireActivity()
            )
            clearmessage.setTitle(info)
            val message: String = resources.getString(R.string.clearmark)
            clearmessage.setMessage(message)
            clearmessage.setPositiveButton(
                infoOk
            ) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                mMap!!.clear() //clear markers
            }
            clearmessage.setNegativeButton(
                infoCancel
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            clearmessage.create().show()
        } catch (e: Exception) {
        }
    }

    /**
     * Redraws the markers from tempaddresslist, geocoding each address again. When sortedMarker is
     * true, it first takes over routedAddressList as tempaddresslist, so markers come out in
     * visiting order with icons icon1, icon2 and so on; otherwise they use the default pin. It
     * then installs the marker-tap and info-window listeners.
     */
    fun showRoutedMarker(view: View?) {
        mMap!!.clear() //clear markers
        // Every address below is geocoded again, so the coordinates and distances start afresh and
        // stay at the same indices as the addresses.
        LatitudeList!!.clear()
        LongitudeList!!.clear()
        DistanceList!!.clear()
        if (sortedMarker == true) {
            for (j in routedAddressList!!.indices) {
                val str1 = routedAddressList!![j]
                Log.d("aaa", "showmarker: j = " + j + ", str1 = " + str1)
            }
            // The old list is emptied before the reference is swapped, and the routed list becomes
            // tempaddresslist itself, not a copy.
            tempaddresslist!!.clear()
            tempaddresslist = routedAddressList
            Log.d("aaa", "showmarker: aaa " + routedAddressList?.size)
        }
        if (tempaddresslist!!.size > 0) {
            Log.d("aaa", "showmarker: bbb")
            var message1 = ""
            for (i in 0 until tempaddresslist!!.size) {
                try {
                    val str = tempaddresslist!![i]
                    Log.d("aaa", "showmarker: i = " + i + ", str = " + str)
                    // An address that fails to geocode, or any exception, yields no marker and no
                    // coordinates. That leaves the parallel lists shorter than tempaddresslist,
                    // and route then does nothing.
                    if (getLocationFromAddress(str)) {
                        val pos = LatLng(myLatitude, myLongitude)
                        // If the device location is still null, the !! throws here before anything
                        // is added, and the catch below logs it and moves to the next address.
                        val myLocation = LatLng(
                            mLastKnownLocation!!.latitude, mLastKnownLocation!!.longitude
                        )
                        LatitudeList!!.add(myLatitude)
                        LongitudeList!!.add(myLongitude)
                        Log.d("aaa", "showmarker: ccc")
                        val distances = FloatArray(1)
                        Location.distanceBetween(myLocation.latitude,
                            myLocation.longitude,
                            myLatitude,
                            myLongitude, distances)
                        if (distances[0] >= 0) {
                            Log.d("aaa", "showmarker: ddd")
                            // Math.round on a Float gives an Int of whole meters; for example,
                            // 1234.6 m becomes 1235.
                            val distance = Math.round(distances[0])
                            message1 = distance.toString()
                            infoDistance = resources.getString(R.string.infodistance)
                            infoMeters = resources.getString(R.string.infometers)
                            message1 = "$infoDistance $message1 $infoMeters"
                            DistanceList!!.add(distance)
                        } else {
                            Log.d("aaa", "showmarker: distance[0]<0")
                        }
                        if (sortedMarker != true) {
                            Log.d("aaa", "showmarker: hhh")
                            mMap!!.addMarker(
                                MarkerOptions()
                                    .position(pos)
                                    .title(str)
                                    .snippet(message1)
                                    .flat(true)
                            )
                        } else {
                            Log.d("aaa", "showmarker: eee")
                            // Numbered marker icons start at icon1
                            val iconfilename = "icon" + (i + 1)
                            Log.d("aaa", "iconfilename : $iconfilename")
                            // getIdentifier looks the drawable up by name in this package and
                            // returns 0 when no such drawable exists. Any exception from building
                            // the icon or adding the marker is caught per address, so only that
                            // address loses its marker.
                            val resID: Int =
                                resources.getIdentifier(iconfilename, "drawable", "com.renrevik.courierassistant")
                            Log.d("aaa", "showmarker: resID = $resID")
                            val iconDescriptor: BitmapDescriptor =
                                BitmapDescriptorFactory.fromResource(resID)
                            Log.d("aaa", "showmarker: fff iconDescriptor = $iconDescriptor")
                            Log.d("aaa", "showmarker: mystr = $str")
                            Log.d("aaa", "showmarker: mystr = $str i = $i, str = $str")
                            mMap!!.addMarker(
                                MarkerOptions()
                                    .position(pos)
                                    .title(str)
                                    .snippet(message1)
                                    .flat(true)
                                    .icon(iconDescriptor)
                            )
                        }
                        Log.d("aaa", "showmarker: iii")
                    }
                } catch (e: Exception) {
                    Log.d("aaa", "Exception: " + e.message)
                }
            }
            Log.d("aaa", "showmarker: jjj")
            // On a tap, the snippet is refreshed with the distance from the device to the marker.
            // getCurrentLocation only starts an asynchronous refresh, so the distance uses the
            // location stored before the tap. Returning false keeps the map's default behaviour of
            // opening the info window and centring the marker.
            mMap!!.setOnMarkerClickListener(GoogleMap.OnMarkerClickListener { marker: Marker ->
                getCurrentLocation()
                if (mLastKnownLocation == null) return@OnMarkerClickListener false
                var message2: String
                val distances = FloatArray(1)
                Location.distanceBetween(
                    marker.position.latitude,
                    marker.position.longitude,
                    mLastKnownLocation!!.latitude, mLastKnownLocation!!.longitude, distances
                )
                // Only a positive distance replaces the snippet; at exactly 0 m, the earlier text
                // stays.
                if (distances[0] > 0) {
                    message2 = Math.round(distances[0]).toString()
                    infoDistance = resources.getString(R.string.infodistance)
                    infoMeters = resources.getString(R.string.infometers)
                    message2 = "$infoDistance $message2 $infoMeters"
                    marker.snippet = message2
                }
                false
            })
            // Tapping an info window opens the delivered-or-not dialog for that marker.
            mMap!!.setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener { marker: Marker ->
                Log.d("aaaa", "onInfoWindowClick: aaaa")
                val message2: String = resources.getString(R.string.deliveredornot)
                showdelivermessage(message2, marker)
            })
            // Installs a long-click listener that does nothing, replacing any earlier one.
            mMap!!.setOnMapLongClickListener(GoogleMap.OnMapLongClickListener { latLng: LatLng -> })
        }
    }

    /**
     * Performs the same redraw as showRoutedMarker without the routing branch: every marker gets
     * the default pin, and the same tap and info-window listeners are installed. readxml calls it
     * after loading.
     */
    fun showmarker(view: View?) {
        mMap!!.clear() //clear markers
        // Every address below is geocoded again, so the coordinates and distances start afresh and
        // stay at the same indices as the addresses.
        LatitudeList!!.clear()
        LongitudeList!!.clear()
        DistanceList!!.clear()
        // With no addresses, the map is left cleared and no listeners are installed or replaced.
        if (tempaddresslist!!.size > 0) {
            Log.d("aaa", "showmarker: bbb")
            var message2 = ""
            for (i in 0 until tempaddresslist!!.size) {
                try {
                    val str = tempaddresslist!![i]
                    Log.d("aaa", "showmarker: i = $i, str = $str")
                    if (getLocationFromAddress(str)) {
                        val pos = LatLng(myLatitude, myLongitude)
                        // A null device location throws here and the catch skips the address, so
                        // loading before the first fix draws nothing and leaves the coordinate
                        // lists empty.
                        val myLocation = LatLng(
                            mLastKnownLocation!!.latitude, mLastKnownLocation!!.longitude
                        )
                        LatitudeList!!.add(myLatitude)
                        LongitudeList!!.add(myLongitude)
                        Log.d("aaa", "showmarker: ccc")
                        val distances = FloatArray(1)
                        // distanceBetween writes the distance in meters into distances[0].
                        Location.distanceBetween(myLocation.latitude,
                            myLocation.longitude,
                            myLatitude,
                            myLongitude, distances)
                        if (distances[0] >= 0) {
                            Log.d("aaa", "showmarker: ddd")
                            val distance = Math.round(distances[0])
                            message2 = distance.toString()
                            infoDistance = resources.getString(R.string.infodistance)
                            infoMeters = resources.getString(R.string.infometers)
                            message2 = "$infoDistance $message2 $infoMeters"
                            DistanceList!!.add(distance)
                        } else {
                            Log.d("aaa", "showmarker: distance[0]<0")
                        }
                        Log.d("aaa", "showmarker: hhh")
                        mMap!!.addMarker(
                            MarkerOptions()
                                .position(pos)
                                .title(str)
                                .snippet(message2)
                                .flat(true)
                        )
                        Log.d("aaa", "showmarker: iii")
                    }
                } catch (e: Exception) {
                    Log.d("aaa", "Exception: " + e.message)
                }
            }
            Log.d("aaa", "showmarker: jjj")
            mMap!!.setOnMarkerClickListener(GoogleMap.OnMarkerClickListener { marker: Marker ->
                getCurrentLocation()
                if (mLastKnownLocation == null) return@OnMarkerClickListener false
                var message2: String
                val distances = FloatArray(1)
                Location.distanceBetween(
                    marker.position.latitude,
                    marker.position.longitude,
                    mLastKnownLocation!!.latitude, mLastKnownLocation!!.longitude, distances
                )
                if (distances[0] > 0) {
                    message2 = Math.round(distances[0]).toString()
                    infoDistance = resources.getString(R.string.infodistance)
                    infoMeters = resources.getString(R.string.infometers)
                    message2 = "$infoDistance $message2 $infoMeters"
                    marker.snippet = message2
                }
                false
            })
            mMap!!.setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener { marker: Marker ->
                Log.d("aaaa", "onInfoWindowClick: aaaa")
                val message1: String = resources.getString(R.string.deliveredornot)
                showdelivermessage(message1, marker)
            })
            mMap!!.setOnMapLongClickListener(GoogleMap.OnMapLongClickListener { latLng: LatLng -> })
        }
    }

    /**
     * Builds a focusable popup whose two buttons open DeliveryActivity or PickupActivity and then
     * close the popup.
     */
    private fun initPopWindowDelivery() {
        @SuppressLint("InflateParams") val root: View = LayoutInflater.from(activity)
            .inflate(R.layout.item_popup, null, false)
        val deliverybutton: Button = root.findViewById<View>(R.id.deliverybutton) as Button
        val pickupbutton: Button = root.findViewById<View>(R.id.pickupbutton) as Button
        val popWindow = PopupWindow(
            root, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popWindow.animationStyle = R.anim.anim_pop
        popWindow.isTouchable = true
        // The interceptor returns false, so touches go on to the popup as usual.
        popWindow.setTouchInterceptor { v: View?, event: MotionEvent? ->
            false
        }
        popWindow.setBackgroundDrawable(ColorDrawable(0x0000))

        deliverybutton.setOnClickListener {
            val intent = Intent(activity, DeliveryActivity::class.java)
            startActivity(intent)
            popWindow.dismiss()
        }
        pickupbutton.setOnClickListener {
            val intent = Intent(activity, PickupActivity::class.java)
            startActivity(intent)
            popWindow.dismiss()
        }
    }

    /**
     * Asks for confirmation before route reorders the addresses; exceptions while building the
     * dialog are swallowed.
     */
    fun getroute(view: View?) {
        try {
            val clearmessage: AlertDialog.Builder = AlertDialog.Builder(
                requireActivity()
            )
            clearmessage.setTitle(info)
            val message: String = resources.getString(R.string.routemark)
            clearmessage.setMessage(message)
            clearmessage.setPositiveButton(
                infoOk
            ) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                route(view)
            }
            clearmessage.setNegativeButton(
                infoCancel
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            clearmessage.create().show()
        } catch (e: Exception) {
        }
    }

    /**
     * Orders the stops greedily. swap puts the address nearest the device first, then each
     * routeArray call picks, among the stops not yet placed, the one nearest the previous stop.
     * tempaddresslist, LatitudeList and LongitudeList are rearranged in place, and
     * routedAddressList collects the same order. Example: with stops B, C and D at 300, 100 and
     * 500 m from the device, C comes first, then whichever of B and D is nearer to C.
     */
    fun route(view: View?) {
        if (routedAddressList!!.size > 0) {
            // A new list, not clear(): after a route the old one is also tempaddresslist.
            routedAddressList = ArrayList()
        }
        // Every address needs its coordinates and distance at the same index, or the route skips.
        if (tempaddresslist!!.size > 0 && DistanceList!!.size == tempaddresslist!!.size) {
            // This starts an asynchronous location refresh and camera move; the ordering below
            // uses the distances already in DistanceList.
            deviceLocation
            // No copy is made: swap reads DistanceList directly through this reference.
            routeDistanceList = DistanceList
            swap(tempaddresslist, routeDistanceList)
            // Starts from the first stop, which swap has just placed at index 0.
            var latitude = LatitudeList!![0]
            var longitude = LongitudeList!![0]
            // Each pass fills position i with the stop nearest the previous one and moves the
            // starting point there; a list of one address skips the loop.
            for (i in 1 until tempaddresslist!!.size) {
                routeArray(tempaddresslist, i, latitude, longitude)
                val routedAddress = routedAddressList!![i]
                latitude = LatitudeList!![i]
                longitude = LongitudeList!![i]
            }
            // Marks the order as routed, so showRoutedMarker numbers the icons and takes over
            // routedAddressList.
            sortedMarker = true
            showRoutedMarker(view)
        }
    }

    // Moves the address nearest to the given point to startIndex and appends it to the routed list
    fun routeArray(addresslist: ArrayList<String>?, startIndex: Int, fromLatitude: Double?, fromLongitude: Double?) {
        // The search covers only indices from startIndex to the end, since earlier positions are
        // already routed. The starting bound is 1000000 m, and the >= test lets a later index win
        // a tie: with 400 m at index 3 and 400 m at index 5, index 5 is picked. DistanceList is
        // not reordered here.
        var index = 0
        var distance = 1000000
        for (index2 in startIndex until addresslist!!.size) {
            val d_latitude = LatitudeList!![index2]
            val d_longitude = LongitudeList!![index2]
            val distances = FloatArray(1)
            Location.distanceBetween(fromLatitude!!, fromLongitude!!,
                d_latitude,
                d_longitude, distances)
            if (distances[0] >= 0) {
                val roundedDistance = Math.round(distances[0])
                if (distance >= roundedDistance) {
                    distance = roundedDistance
                    index = index2
                }
            }
        }
        // Swaps the chosen stop into startIndex in the address list and both coordinate lists, so
        // all three stay aligned, and appends it to routedAddressList.
        if (distance >= 0 && index >= 0) {
            val minaddress = addresslist[index]
            routedAddressList!!.add(minaddress)
            addresslist[index] = addresslist[startIndex]
            addresslist[startIndex] = minaddress
            var tempLatitude = LatitudeList!![index]
            LatitudeList!![index] = LatitudeList!![startIndex]
            LatitudeList!![startIndex] = tempLatitude
            var tempLongitude = LongitudeList!![index]
            LongitudeList!![index] = LongitudeList!![startIndex]
            LongitudeList!![startIndex] = tempLongitude
        }
    }

    // Moves the address with the shortest distance to the front and starts the routed list with it
    fun swap(addresslist: ArrayList<String>?, distancelist: ArrayList<Int>?) {
        // The strict > keeps the earliest of equal distances: with distances 300, 120 and 120, the
        // minimum is at index 1. distancelist must hold at least one entry, which route ensures by
        // checking sizes first.
        var minDistance = distancelist!![0]
        var minIndex = 0
        for (index in distancelist.indices) {
            if (minDistance > distancelist[index]) {
                minDistance = distancelist[index]
                minIndex = index
            }
        }
        val minaddress = addresslist!![minIndex]
        addresslist[minIndex] = addresslist[0]
        addresslist[0] = minaddress

        // The coordinates move with the address, so LatitudeList[0] and LongitudeList[0] are the
        // first stop that route starts from.
        val tempLatitude = LatitudeList!![minIndex]
        LatitudeList!![minIndex] = LatitudeList!![0]
        LatitudeList!![0] = tempLatitude
        val tempLongitude = LongitudeList!![minIndex]
        LongitudeList!![minIndex] = LongitudeList!![0]
        LongitudeList!![0] = tempLongitude
        routedAddressList!!.add(minaddress)
        Log.d("aaa", "swap: minaddress = $minaddress")
    }

    /**
     * Asks for confirmation, writes the addresses with createxml, and reports success or the error
     * text in a message dialog.
     */
    fun savexml(view: View?) {
        try {
            val clearmessage: AlertDialog.Builder = AlertDialog.Builder(
                requireActivity()
            )
            clearmessage.setTitle(info)
            val message: String = resources.getString(R.string.savemark)
            clearmessage.setMessage(message)
            clearmessage.setPositiveButton(
                infoOk
            ) { dialog: DialogInterface, which: Int ->
                val message1: String = resources.getString(R.string.savedata)
                dialog.dismiss()
                val saved = createxml(view)
                showmessage(if (saved) message1 else resources.getString(R.string.error), false)
            }
            clearmessage.setNegativeButton(
                infoCancel
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            clearmessage.create().show()
        } catch (e: Exception) {
            val message: String = resources.getString(R.string.error)
            showmessage(message + e, false)
        }
    }

    /**
     * Writes tempaddresslist, in its current order, to a.xml in the app's private files. Each
     * address becomes an Address element whose id attribute is its index and whose wholeaddress
     * child holds the text, all inside one AddressList root. Returns false if any step throws.
     */
    fun createxml(view: View?): Boolean {
        val addresslist = ArrayList<Address>()
        for (index in tempaddresslist!!.indices) {
            val address = Address()
            address.id = index.toString()
            address.wholeaddress = tempaddresslist!![index]
            addresslist.add(address)
        }
        try {
            // MODE_PRIVATE truncates an existing file, so a successful save replaces the previous
            // list.
            val out = requireActivity().openFileOutput("a.xml", Context.MODE_PRIVATE)
            val serializer = Xml.newSerializer()
            serializer.setOutput(out, "UTF-8")
            // The second argument writes standalone="yes" in the XML declaration.
            serializer.startDocument("UTF-8", true)
            serializer.startTag(null, "AddressList")
            for (address in addresslist) {
                serializer.startTag(null, "Address")
                serializer.attribute(null, "id", address.id.toString())
                serializer.startTag(null, "wholeaddress")
                serializer.text(address.wholeaddress)
                serializer.endTag(null, "wholeaddress")
                serializer.endTag(null, "Address")
            }
            serializer.endTag(null, "AddressList")
            serializer.endDocument()
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Shows the indeterminate loading dialog first, then asks for confirmation on top of it. OK
     * clears the routed state and calls readxml, which dismisses the loading dialog at its end;
     * Cancel dismisses both dialogs.
     */
    fun loadxml(view: View?) {
        try {
            if (firstProgressDialog == null) {
                firstProgressDialog = ProgressDialog(activity)
            }
            val message1: String = resources.getString(R.string.infoloading)
            val message2: String = resources.getString(R.string.infowait)
            firstProgressDialog!!.setTitle(message1)
            firstProgressDialog!!.setMessage(message2)
            firstProgressDialog!!.setCancelable(true)
            firstProgressDialog!!.isIndeterminate = true
            firstProgressDialog!!.show()
            val clearmessage: AlertDialog.Builder = AlertDialog.Builder(
                requireActivity()
            )
            clearmessage.setTitle(info)
            val message: String = resources.getString(R.string.loaddata)
            clearmessage.setMessage(message)
            clearmessage.setPositiveButton(
                infoOk
            ) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                sortedMarker = false
                readxml(view)
            }
            clearmessage.setNegativeButton(
                infoCancel
            ) { dialog1: DialogInterface, which: Int ->
                firstProgressDialog!!.dismiss()
                dialog1.dismiss()
            }
            clearmessage.create().show()
        } catch (e: Exception) {
            val message: String = resources.getString(R.string.error)
            showmessage(message + e, false)
        }
    }

    /**
     * Each call adds one to add, blocks the calling thread for MAXVALUE milliseconds, and then
     * returns the new count. An interrupt ends the sleep early, but the count still rises.
     */
    private fun usetime(): Int {
        add++
        try {
            Thread.sleep(MAXVALUE.toLong())
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return add
    }

    /**
     * Replaces tempaddresslist with the addresses from a.xml, sets the total label, redraws the
     * markers through showmarker, and closes the loading dialog. A missing or broken file is
     * caught: the list holds whatever was read before the failure, possibly nothing, and the rest
     * still runs.
     */
    fun readxml(view: View?) {
        tempaddresslist!!.clear()
        var inputstream: FileInputStream? = null
        try {
            inputstream = requireActivity().openFileInput("a.xml")
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setInput(inputstream, "utf-8")
            var event: Int
            var text = ""
            var tag: String? = null
            var id: String? = null
            var name: String? = null
            event = parser.eventType
            // The tag is the element name at the current event, or null for text events.
            while (event != XmlPullParser.END_DOCUMENT) {
                tag = parser.name
                when (event) {
                    XmlPullParser.START_TAG -> if ("AddressList" == tag) {
                    } else if ("Address" == tag) {
                        id = parser.getAttributeValue(null, "id")
                    } else if ("wholeaddress" == tag) {
                        // nextText moves the parser to the end tag of wholeaddress, so the
                        // following parser.next continues after it.
                        name = parser.nextText()
                    }

                    // Each closing Address appends the text read from its wholeaddress, so file
                    // order becomes list order; the id is only logged.
                    XmlPullParser.END_TAG -> if ("Address" == tag) {
                        text += "$id $name\n"
                        tempaddresslist!!.add(name!!)
                        Log.d("id", id!!)
                    }
                    else -> {
                    }
                }
                event = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The safe call skips the close when the file could not be opened.
        inputstream?.close()
        val message: String = resources.getString(R.string.total)
        // Example: when three addresses are read, the label shows the total text followed by 3.
        totaltextview!!.text = message + tempaddresslist!!.size
        showmarker(view)
        firstProgressDialog!!.dismiss()
    }

    /**
     * Geocodes the typed address, stores it with its coordinates and device distance, drops a
     * default pin with the distance snippet, and moves the camera to it at STREET_ZOOM. An empty
     * field only shows a prompt. A geocoding failure or a missing device location adds nothing. In
     * every case, the field is emptied afterwards.
     */
    fun addMarker(view: View?) {
        val pos: LatLng
        val addresstext = myaddress!!.getText().toString()
        if (addresstext.length == 0) {
            val message: String = resources.getString(R.string.inputaddress)
            showmessage(message, false)
        } else {
            // The address is stored with its coordinates and distance, only once it is found and
            // the device location is known, so the lists keep the same indices.
            try {
                if (getLocationFromAddress(addresstext)) {
                    pos = LatLng(myLatitude, myLongitude)
                    // A null device location throws here, before the address is stored, and the
                    // catch logs it.
                    val myLocation = LatLng(mLastKnownLocation!!.latitude, mLastKnownLocation!!.longitude)
                    tempaddresslist!!.add(addresstext)
                    LatitudeList!!.add(myLatitude)
                    LongitudeList!!.add(myLongitude)
                    val message2: String
                    val distances = FloatArray(1)
                    Location.distanceBetween(myLocation.latitude,
                        myLocation.longitude,
                        myLatitude,
                        myLongitude, distances)
                    // Every distance is recorded and shown, 0 m included.
                    if (distances[0] >= 0) {
                        // Example: 2499.5 m rounds to 2500, and the snippet reads the distance
                        // label, then 2500, then the meters label.
                        val distance = Math.round(distances[0])
                        val message: String = distance.toString()
                        DistanceList!!.add(distance)
                        infoDistance = resources.getString(R.string.infodistance)
                        infoMeters = resources.getString(R.string.infometers)
                        message2 = "$infoDistance $message $infoMeters"
                    } else {
                        message2 = ""
                    }
                    mMap!!.addMarker(
                        MarkerOptions()
                            .position(pos)
                            .title(addresstext)
                            .snippet(message2)
                            .flat(true)
                    )
                    mMap!!.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            pos, STREET_ZOOM.toFloat()
                        )
                    )
                }
            } catch (e: Exception) {
                Log.e("Exception: %s", e.message.toString())
            }
        }
        myaddress!!.setText("")
        myaddress!!.requestFocus()
        val imm: InputMethodManager = requireActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's visibility rather than forcing it hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Shows an informational dialog with OK and, if cancelbutton is true, Cancel. AlertDialog.show
     * does not block, so the return value only says whether the dialog could be shown; the user's
     * answer arrives later in showmessageresult.
     */
    private fun showmessage(message: String, cancelbutton: Boolean): Boolean {
        var result = true
        showmessageresult = false
        try {
            val clearmessage: AlertDialog.Builder = AlertDialog.Builder(
                requireActivity()
            )
            clearmessage.setTitle(info)
            clearmessage.setMessage(message)
            clearmessage.setPositiveButton(infoOk) { dialog: DialogInterface, which: Int ->
                showmessageresult = true
                dialog.dismiss()
            }
            if (cancelbutton) {
                clearmessage.setNegativeButton(
                    infoCancel
                ) { dialog: DialogInterface, which: Int ->
                    showmessageresult = false
                    dialog.dismiss()
                }
            }
            clearmessage.create().show()
        } catch (e: Exception) {
            result = false
        }
        return result
    }

    /**
     * Asks whether the marker was delivered. OK swaps the marker icon for the deliver drawable,
     * adds one to delivercount and updates both counters; No only closes the dialog. Example: with
     * ten addresses, a third confirmation shows delivered 3 and left 7.
     */
    private fun showdelivermessage(message: String, marker: Marker): Boolean {
        var result = true
        showdelivermessageresult = false
        try {
            val clearmessage: AlertDialog.Builder = AlertDialog.Builder(
                requireActivity()
            )
            clearmessage.setTitle(info)
            clearmessage.setMessage(message)
            clearmessage.setPositiveButton(
                infoOk
            ) { dialog: DialogInterface, which: Int ->
                val resID: Int =
                    resources.getIdentifier("deliver", "drawable", "com.renrevik.courierassistant")
                marker.setIcon(null)
                marker.setIcon(BitmapDescriptorFactory.fromResource(resID))
                delivercount++
                val left: Int = tempaddresslist!!.size - delivercount
                val messagedeliver: String = resources.getString(R.string.delivered)
                deliverTextView!!.text = messagedeliver + delivercount
                val messageleft: String = resources.getString(R.string.left)
                leftTextView!!.text = messageleft + (left)
                dialog.dismiss()
            }
            clearmessage.setNegativeButton(
                infoNo
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            clearmessage.create().show()
        } catch (e: Exception) {
            result = false
        }
        return result
    }

    /**
     * Returns the first geocoder match for the text, or null when the geocoder returns null, finds
     * nothing or throws. An empty result list throws on get(0) and lands in the catch.
     */
    fun ReturnLocationFromAddress(strAddress: String?): android.location.Address? {
        val geoCoder = Geocoder(activity, Locale.ENGLISH)
        var address: List<android.location.Address>? = null
        var retAddress: android.location.Address? = null
        try {
            address = geoCoder.getFromLocationName(strAddress, 1)
            retAddress = address?.get(0)
        } catch (e: Exception) {
            retAddress = null
        }
        return retAddress
    }

    /**
     * Geocodes the text with the English locale, asking for one match, and blocks the calling
     * thread until the geocoder answers. On success it leaves the coordinates in myLatitude and
     * myLongitude and returns true. A null result, an empty list (address[0] throws) or a geocoder
     * error returns false and leaves those fields at their previous values.
     */
    fun getLocationFromAddress(strAddress: String?): Boolean {
        val coder = Geocoder(activity, Locale.ENGLISH)
        var address: List<android.location.Address>? = null
        var isaddress = true
        try {
            address = coder.getFromLocationName(strAddress, 1)
            if (address == null) {
                isaddress = false
            } else {
                isaddress = true
                val location = address[0]
                myLatitude = location.latitude
                myLongitude = location.longitude
            }
        } catch (e: Exception) {
            isaddress = false
        }
        return isaddress
    }

    /**
     * Builds the help popup and shows it below clearButton, shifted 50 pixels right and 50 pixels
     * down; its button opens HelpActivity and closes the popup. It is reached by a long press on
     * the fragment's background.
     */
    private fun initPopWindow() {
        @SuppressLint("InflateParams") val root: View = LayoutInflater.from(activity)
            .inflate(R.layout.help_popup, null, false)
        val helpbutton: Button = root.findViewById<View>(R.id.helpbutton) as Button
        val popWindow = PopupWindow(
            root, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popWindow.animationStyle = R.anim.anim_pop
        popWindow.isTouchable = true
        popWindow.setTouchInterceptor { v: View?, event: MotionEvent? ->
            false
        }
        popWindow.setBackgroundDrawable(ColorDrawable(0x0000))
        popWindow.showAsDropDown(clearButton, +50, +50)
        helpbutton.setOnClickListener {
            val intent = Intent(activity, HelpActivity::class.java)
            startActivity(intent)
            popWindow.dismiss()
        }
    }

    /**
     * DEFAULT_ZOOM is the camera zoom for the device position and the default location;
     * STREET_ZOOM is the zoom used after adding an address.
     */
    companion object {
        private val TAG = MapFragment::class.java.simpleName
        private const val DEFAULT_ZOOM = 12
        private const val STREET_ZOOM = 12
        /**
         * Request code sent with the fine location request; onRequestPermissionsResult matches on
         * it.
         */
        private const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
        private const val M_MAX_ENTRIES = 5

        // Keys for storing activity state.
        private const val KEY_CAMERA_POSITION = "camera_position"
        private const val KEY_LOCATION = "location"

        //progress bar
        private const val MAXVALUE = 100

        //voice recognizer
        private val REQUEST_CODE_SPEECH_INPUT = 200
    }
}
