package com.renrevik.courierassistant

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Vibrator
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.util.Xml
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holds both the vision scanner state and the Camera2 capture state; its
 * onRequestPermissionsResult handles the REQUEST_CAMERA_PERMISSION code that openCamera uses.
 */
class QrcodeFragment : Fragment(), ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Built in onActivityCreated from barcodeDetector with a 640x480 preview; started when the
     * preview surface is created and stopped when it is destroyed.
     */
    private var cameraSource: CameraSource? = null
    /**
     * One-shot gate: a scan press sets it to true, and the first detection batch that holds any
     * code clears it, so one press fills the box once.
     */
    var startscan = false
    private var textView: TextView? = null
    private var qrcodetextureView: TextureView? = null
    private var surfaceView: SurfaceView? = null
    private var scanbutton: Button? = null
    private var clearqrcodebtn: Button? = null
    /**
     * Assigned in onActivityCreated after the clear button's listener is attached; this works
     * because that listener reads the field only when it is clicked.
     */
    var qrcodeeditText: EditText? = null
    private var saveqrcodebtn: Button? = null

    private var barcodeDetector: BarcodeDetector? = null
    private var scansuccessful = false
    /**
     * Set to true after a confirmed save and consumed by saveAddress, which then skips the box
     * text once.
     */
    private var justSaved = false

    /**
     * resultText and theindex are only reset, to "" and 0, by scanqrcodeaddress.
     */
    private var resultText = ""
    private var theindex = 0
    /**
     * Fragment-local copy of every address appended by saveAddress; it is cleared together with
     * the view model list when a.xml is stale.
     */
    private var tempaddresslist: ArrayList<String>? = null
    /**
     * Obtained with the activity as owner, so every fragment of the same activity that asks for
     * ScoreViewModel gets the same instance and the same address list.
     */
    private var model: ScoreViewModel? = null
    private var myBitmap: Bitmap? = null

    //use mystringarray to find the middle section of address automatically
    private val mystringarray = arrayOf(
        " street", " road", " avenue", " ave", "\nave", " crescent", " cres", " hwy", " lane",
        " pde", " parade", " st marks rd", " st thomas st", " st ", "st\n", " rd", " highway", " place", " pl", " blvd",
        " boulevard", " court", " way", " close", " circle", " gdns", "drive", "the corso", "dr\n"
    )


    //digits used to find the street number in address
    private val mynumberarray = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")
    /**
     * Digit set searched by numberpositionforward; each lookup passes a one-character substring,
     * so indexOf >= 0 means that character is a digit.
     */
    private val mynumber = "0123456789"

    /**
     * Only inflates the layout; the views inside it are looked up later through the activity in
     * onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.activity_scanqrcodeold, container, false)
        Log.d("better", "onCreate: better")
        return view
    }

    /**
     * Creates the address list and fetches the view model before onActivityCreated, which may
     * clear both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tempaddresslist = ArrayList()
        // Obtain the ViewModel component.
        model = ViewModelProvider(requireActivity()).get(ScoreViewModel::class.java)
        Log.d("good", "onCreate: good")
    }


    /**
     * Runs in this order: stale-list check, detector and camera source setup, surface callback,
     * then button listeners.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            // Checks the a.xml that createqrcodexml writes with openFileOutput, by its absolute
            // path in the app's files directory.
            val savefile = File("/data/data/com.renrevik.courierassistant/files/a.xml")
            if (savefile.exists()) {
                val startDate = Date(System.currentTimeMillis()).time
                val diff = startDate - savefile.lastModified()
                // Integer division truncates: a diff of 36,000,000 ms gives 10 hours and clears
                // the lists, while 35,999,999 ms gives 9 and keeps them.
                val hours = diff / (1000 * 60 * 60)
                //the saved addresses are dropped when the file is at least 10 hours old
                if (hours >= 10) {
                    tempaddresslist!!.clear()
                    // Any exception here, including a null list value, is only printed, so the
                    // fragment still goes on to set up the scanner.
                    model!!.getAddressList()!!.value!!.clear()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onActivityCreated(savedInstanceState)
        Log.d("ppp", "qqq")
        // The preview surface is found through the activity, which works because this fragment's
        // view is attached by the time onActivityCreated runs.
        surfaceView = requireActivity().findViewById<SurfaceView>(R.id.camerapreview)
        barcodeDetector = BarcodeDetector.Builder(this.activity)
            .setBarcodeFormats(Barcode.QR_CODE)
            .build()

        cameraSource = CameraSource.Builder(this.activity, barcodeDetector)
            .setRequestedPreviewSize(640, 480)
            .build()

        // Ties the camera source to the surface's lifetime: frames reach the detector only while
        // the surface exists.
        surfaceView!!.holder.addCallback(object : SurfaceHolder.Callback {

            override fun surfaceCreated(holder: SurfaceHolder) {
                // Without the camera permission it returns and the camera source is never started;
                // this callback does not ask for the permission.
                if (ActivityCompat.checkSelfPermission(
                        this@QrcodeFragment.activity!!.applicationContext,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    Log.d("aaa", "surfaceCreated: aaa ")
                    return
                }
                try {
                    Log.d("aaaa", "surfaceCreated: aaaa ")
                    // start(holder) opens the camera and begins feeding frames to barcodeDetector;
                    // an IOException is only printed.
                    cameraSource?.start(holder)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun surfaceChanged(
                holder: SurfaceHolder, format: Int, width: Int, height: Int
            ) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Stopping here releases the camera whenever the surface goes away, for example
                // when the view is torn down.
                cameraSource?.stop()
                Log.d("ddd", "surfaceDestroyed: ddd")
            }
        })

        saveqrcodebtn = requireActivity().findViewById<Button>(R.id.saveqrbuttonnew)
        Log.d("ggg", "onActivityCreated: ggg")
        // The click only opens the confirmation dialog; nothing is written until the user presses
        // OK there.
        saveqrcodebtn!!.setOnClickListener { v ->
            Log.d("save", "onClick: save")
            saveqrcodexml(v)

        }
        clearqrcodebtn = requireActivity().findViewById<Button>(R.id.clearqrbuttonnew)
        // Clearing leaves the lists untouched; the next saveAddress then sees an empty box and
        // also resets justSaved.
        clearqrcodebtn!!.setOnClickListener { qrcodeeditText!!.setText("") }
        qrcodeeditText = requireActivity().findViewById<EditText>(R.id.qrcodeEditTextnew)
        scanbutton = requireActivity().findViewById<Button>(R.id.scanqrbutttonnew)
        // Each press sets startscan and installs a fresh processor, which replaces the one set by
        // an earlier press.
        scanbutton!!.setOnClickListener {
            try {
                startscan = true
                Log.d("aaa", "scanqrcode: aaa")
                barcodeDetector?.setProcessor(object : Detector.Processor<Barcode> {
                    override fun release() {}
                    // Called once for each processed frame, away from the UI thread, which is why
                    // the view update below is posted.
                    override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                        Log.d("aaaa", "receiveDetections: aaaa")
                        val barcodes = detections.detectedItems
                        // Frames without codes leave startscan unchanged, so scanning continues
                        // until a frame does contain a code.
                        if (barcodes.size() != 0) {
                            Log.d("aaaa", "receiveDetections: aaaa bbbb")
                            if (startscan) {
                                //post: the code is run on the UI thread
                                Log.d("aaaaa", "receiveDetections: aaaaa ${barcodes.size()}")
                                // The view updates and the vibration happen on the UI thread; only
                                // the first detected code, valueAt(0), is used.
                                qrcodeeditText!!.post {
                                    val vibrator =
                                        activity!!.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                    vibrator.vibrate(200)
                                    // Whitespace is collapsed before parsing: "12   Main  Street"
                                    // becomes "12 Main  Street", then "12 main  street", then "12
                                    // main street".
                                    qrcodeeditText!!.setText(
                                        getaddress(
                                            (barcodes.valueAt(0)).displayValue.replace("   ", " ")
                                                .lowercase(Locale.getDefault()).replace("  ", " ")
                                        )
                                    )
                                }
                            } else {
                                //after scan one code successfully, we have to set startscan to false
                                Log.d("bbbbb", "receiveDetections: bbbbb ${barcodes.size()}")
                            }
                            // Cleared right after the post, before the posted code runs, so later
                            // frames with codes only reach the log branch.
                            startscan = false
                        } else {
                            Log.d("aaaa", "instance initializer: aaaa cccc")
                        }
                    }
                })
            } catch (e: Exception) {}

        }

    }



    /**
     * Same one-shot scan as the scan button's listener, but the parsed address goes to textView
     * and batches without codes are not logged.
     */
    fun scanqrcode(view: View?) {
        startscan = true
        Log.d("aaa", "scanqrcode: aaa")
        barcodeDetector!!.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {}
            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                Log.d("aaaa", "receiveDetections: aaaa")
                val barcodes = detections.detectedItems
                if (barcodes.size() != 0) {
                    if (startscan) {
                        //post: the code is run on the UI thread
                        Log.d("aaaaa", "receiveDetections: aaaaa ${barcodes.size()}")
                        textView!!.post {
                            val vibrator =
                                activity!!.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            vibrator.vibrate(200)
                            textView!!.text = getaddress(
                                (barcodes.valueAt(0)).displayValue.replace("   ", " ")
                                    .lowercase(Locale.getDefault()).replace("  ", " ")
                            )
                        }
                    } else {
                        //after scan one code successfully, we have to set startscan to false
                        Log.d("bbbbb", "receiveDetections: bbbbb ${barcodes.size()}")
                    }
                    startscan = false
                }
            }
        })
    }

    /**
     * Only logs and defers to the superclass; the result of the picture intent started by
     * scanqrcodeaddress is not read here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("camera test", "onActivityResult: abcd")
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Appends the current box text to both tmp and view model lists, trimmed, lowercased and with
     * newlines removed, so "  12 Main St,Brook\n" is stored as "12 main st,brook".
     */
    fun saveAddress() {
        //trim control characters and spaces from both ends
        if (qrcodeeditText!!.text.toString().trim { it <= ' ' } != "") {
            // After a save, the next call skips the text still in the box, because createqrcodexml
            // already stored it. The flag is cleared here, or by an empty box, so only that text
            // is skipped.
            if (!justSaved) {
                // Duplicates are not checked, so the same text is appended again each time it is
                // still in the box when this runs.
                tempaddresslist!!.add(
                    qrcodeeditText!!.text.toString().trim { it <= ' ' }.lowercase(Locale.getDefault()).replace("\n", "")
                )
                model!!.getAddressList()!!.value!!
                    .add(
                        qrcodeeditText!!.text.toString().trim { it <= ' ' }.lowercase(Locale.getDefault()).replace("\n", "")
                    )
            } else {
                justSaved = false
            }
        } else {
            justSaved = false
        }
    }

    /**
     * Parses a decoded text into "street,suburb". The street part runs from the street number to
     * the first listed suffix found; the suburb part runs to a four-digit postcode. For "12 main
     * street springfield 4000 qld" the result is "12 main street,springfield".
     */
    fun getaddress(address: String): String {
        var firsthalfaddress: String
        var theaddress = address
        var findstr = ""
        var postcode: String?
        var secondhalfaddress: String
        var position = 0
        // Runs first so that the text now in the box, whether a previous result or a user edit, is
        // stored before the caller overwrites it with this call's result.
        saveAddress()
        Log.d("1", "getaddress: 1 " + theaddress)
        for (tempstring in mystringarray) {
            position = 0
            // Suffixes are tried in array order and the first one present wins, not the earliest
            // in the text: in "12 high st near main road", " road" wins because it comes before "
            // st ". A match at index 0 is not accepted.
            if (theaddress.indexOf(tempstring) > 0) {
                position = theaddress.indexOf(tempstring)
                Log.d("find st", "getaddress: findstr =  $tempstring")
                Log.d("steet position", "getaddress: street position =  $position")
                findstr = tempstring
                // Cuts the working copy at the end of the suffix; the postcode search below still
                // uses the full address.
                theaddress = theaddress.substring(0, position + findstr.length)
                break
            }
        }
        if (position > 0) {
            // A suffix that ends in a space or newline (" st ", "st\n") is counted without it, so
            // the suburb part below starts after that one separator.
            position = position + findstr.trimEnd().length
            firsthalfaddress =
                theaddress.substring(0, position).substring(numberpositionforward(theaddress.substring(0, position)))
            firsthalfaddress = firsthalfaddress.trim { it <= ' ' }
            Log.d("firsthalfaddress", "getaddress: firsthalfaddress = $firsthalfaddress")
            Log.d("address", "getaddress: address = $address")

            // The pattern takes one letter on each side of the four digits, so in "springfield
            // 4000 qld" the match is "d 4000 q", and after trimming its index is the last letter
            // of the suburb.
            postcode = getMatch("[a-z]( )*[0-9][0-9][0-9][0-9]( )*[a-z]", address)
            Log.d("postcode ", "getaddress: postcode " + postcode)
            if (postcode != null) {
                //the match may contain spaces at its ends, so trim it before looking up its position
                postcode = postcode.trim { it <= ' ' }
                Log.d("2", "getaddress: 2 $postcode")
                val postcodeposition = address.indexOf(postcode)
                Log.d("postcode", "getaddress: postcodeindex = " + postcodeposition)
                if (postcodeposition > position) {
                    Log.d("3", "getaddress: 3")
                    // In the example, position is 14 and the trimmed match starts at index 25, so
                    // substring(15, 26) gives "springfield"; the +1 at the end keeps the letter
                    // the match starts with.
                    secondhalfaddress = address.substring(position + 1, postcodeposition + 1)
                    Log.d("secondhalfaddress", "getaddress: secondhalfaddress " + secondhalfaddress)
                } else {
                    Log.d("4", "getaddress: 4")
                    // When the postcode is not after the street part, up to the 20 characters
                    // before it are taken: a postcode at index 25 gives substring(5, 26), 21
                    // characters including its leading letter.
                    if (postcodeposition > 20) {
                        secondhalfaddress = address.substring(postcodeposition - 20, postcodeposition + 1)
                        Log.d("secondhalfaddress", "getaddress: secondhalfaddress " + secondhalfaddress)
                    } else {
                        secondhalfaddress = address.substring(0, postcodeposition + 1)
                        Log.d("secondhalfaddress", "getaddress: secondhalfaddress " + secondhalfaddress)
                    }
                }
            } else {
                // This pattern needs a space on both sides, so a postcode at the very end of the
                // text is not found: "12 main street springfield 4000" gives "12 main street,".
                postcode = getMatch("( )[0-9][0-9][0-9][0-9]( )", address)
                Log.d("postcode ", "getaddress: postcode " + postcode)
                if (postcode != null) {
                    //the match may contain spaces at its ends, so trim it before looking up its position
                    postcode = postcode.trim { it <= ' ' }
                    Log.d("2", "getaddress: 2 $postcode")
                    val postcodeposition = address.indexOf(postcode)
                    Log.d("postcode", "getaddress: postcodeindex = " + postcodeposition)
                    if (postcodeposition > position) {
                        Log.d("3", "getaddress: 3")
                        // The trimmed match starts at its first digit, so unlike the letter-based
                        // branch the end index excludes the digits.
                        secondhalfaddress = address.substring(position + 1, postcodeposition)
                        Log.d("secondhalfaddress", "getaddress: secondhalfaddress " + secondhalfaddress)
                    } else {
                        Log.d("4", "getaddress: 4")
                        if (postcodeposition > 20) {
                            secondhalfaddress = address.substring(postcodeposition - 20, postcodeposition)
                            Log.d("secondhalfaddress", "getaddress: secondhalfaddress " + secondhalfaddress)
                        } else {
                            secondhalfaddress = address.substring(0, postcodeposition)
                            Log.d("secondhalfaddress", "getaddress: secondhalfaddress " + secondhalfaddress)
                        }
                    }
                } else {
                    secondhalfaddress = ""
                }
            }

            // The comma is what createqrcodexml later splits on to separate the street from the
            // suburb.
            val result = firsthalfaddress.trim { it <= ' ' } + "," + secondhalfaddress.trim { it <= ' ' }
            Log.d("result", "getaddress: result $result")
            return result
        } else {
            Log.d("5", "getaddress: 5 ")
            // A single space is returned when no suffix is found; saveAddress trims it to empty,
            // so it is never stored.
            return " "
        }

    }

    //scans backwards from the second last character and returns the index where the street number starts
    fun numberpositionforward(originstring: String?): Int {
        if (originstring == null) {
            return 0
        }
        // Returns the start of the last run of digits before the final character, or 0 when there
        // are none, so the caller then keeps the whole string.
        var mylength = originstring.length
        var returnindex = 0
        var switch = false
        if (mylength > 0) {
            Log.d("originstring", "numberpositionforward: originstring = " + originstring)
            Log.d("mylength", "numberpositionforward: mylength = $mylength")

            var count = 0
            while (count < mylength - 1) {
                // Walks from the second-last index down to 0; for "3/12 main street" the digits at
                // 3 and 2 are found, then '/' at 1 ends the run and 2 is returned.
                val charindex = mylength - 1 - 1 - count
                val s = originstring.substring(charindex, charindex + 1)
                if (mynumber.indexOf(s) >= 0) {
                    returnindex = charindex
                    switch = true
                } else {
                    if (switch) {
                        // The first non-digit after a digit run ends the search, so only the run
                        // nearest the end counts.
                        return returnindex
                    }
                }
                if (switch && s == " " || switch && s == "-") {
                    break
                }
                count++
            }
        }
        return returnindex
    }


    /**
     * buffer and filename are filled by takePicture for each capture.
     */
    private var buffer: ByteBuffer? = null
    private var filename: String? = null

    //listener for the surface of the TextureView
    var textureListener: TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
        // Each callback of this listener does nothing; onSurfaceTextureDestroyed returning true
        // lets the TextureView release the texture itself.
        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture, width: Int, height: Int
        ) {
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    /**
     * Uses the first camera id reported and the first SurfaceTexture output size as imageDimension
     * for the preview.
     */
    private fun openCamera() {
        val manager: CameraManager = requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        Log.e(TAG, "is camera open")
        try {
            cameraId = manager.cameraIdList[0]
            val characteristics = manager.getCameraCharacteristics(cameraId!!)
            val map =
                characteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]!!
            imageDimension = map.getOutputSizes(SurfaceTexture::class.java)[0]
            // Add permission for camera and let user grant the permission
            if (ActivityCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The user's answer arrives with REQUEST_CAMERA_PERMISSION and is handled in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), REQUEST_CAMERA_PERMISSION
                )
                return
            }
            // With a null handler, stateCallback runs on the looper of the calling thread.
            manager.openCamera(cameraId!!, stateCallback, null)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
        Log.e(TAG, "openCamera 1")
    }

    var mBackgroundHandler: Handler? = null
    private var mBackgroundThread: HandlerThread? = null

    /**
     * Gives the image reader, capture and preview callbacks their own looper thread; if it has not
     * run, mBackgroundHandler is null and those callbacks use the calling thread's looper.
     */
    protected fun startBackgroundThread() {
        mBackgroundThread = HandlerThread("Camera Background")
        mBackgroundThread!!.start()
        mBackgroundHandler = Handler(mBackgroundThread!!.looper)
    }

    /**
     * quitSafely lets queued messages finish and join waits for the thread; the fields are nulled
     * only after the join, and a thread must have been started or the !! throws.
     */
    protected fun stopBackgroundThread() {
        mBackgroundThread!!.quitSafely()
        try {
            mBackgroundThread!!.join()
            mBackgroundThread = null
            mBackgroundHandler = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Set by stateCallback.onOpened and set back to null on disconnect, error or closeCamera; the
     * preview and capture methods check it or depend on it.
     */
    protected var cameraDevice: CameraDevice? = null
    private var cameraId: String? = null

    //preview size
    private var imageDimension: Size? = null
    /**
     * Released and set to null by closeCamera; takePicture uses its own local reader.
     */
    private var imageReader: ImageReader? = null

    //Create reference to CaptureRquest, CaptureBuilder and CameraCaptureSession
    protected var captureRequestBuilder: CaptureRequest.Builder? = null
    /**
     * Set only when createCameraPreview's session is configured; updatePreview sends its repeating
     * request here.
     */
    protected var cameraCaptureSessions: CameraCaptureSession? = null
    private var rotation = 0

    /**
     * Captures one JPEG into external storage: the reader writes the file on mBackgroundHandler,
     * and when the capture completes createCameraPreview restarts the preview.
     */
    protected fun takePicture() {
        if (cameraDevice == null) {
            Log.e(TAG, "cameraDevice is null")
            return
        }
        val manager: CameraManager = requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            Log.e(TAG, "cameraDevice.getId " + cameraDevice!!.id)
            //get characteristics in order to adjust the componment we use by camera
            val characteristics = manager.getCameraCharacteristics(cameraDevice!!.id)
            val jpegSizes = characteristics
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                .getOutputSizes(ImageFormat.JPEG)
            var width = 640
            var height = 480
            // The first JPEG size the camera reports is used; if none are reported, the capture
            // stays at 640x480.
            if (jpegSizes != null && 0 < jpegSizes.size) {
                width = jpegSizes[0].width
                height = jpegSizes[0].height
            }

            //set the imagereader
            val reader =
                ImageReader.newInstance(width, height, ImageFormat.JPEG, 1)
            //set the output surface since we choose to use imagereader
            val outputSurfaces: MutableList<Surface> = ArrayList(2)
            outputSurfaces.add(reader.surface)
            // Both surfaces join the session, but the request below targets only the reader, so
            // the still frame is not drawn on the texture.
            outputSurfaces.add(Surface(qrcodetextureView!!.surfaceTexture))

            //Set up CaptureRequest to display the image on textureview and imagereader. The template declares what the use case intentions are
            val captureBuilder =
                cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            captureBuilder.addTarget(reader.surface)

            //set control mode and jpeg orientation
            captureBuilder[CaptureRequest.CONTROL_MODE] = CameraMetadata.CONTROL_MODE_AUTO
            rotation = requireActivity().windowManager.defaultDisplay.rotation
            // Maps display rotation to JPEG degrees through ORIENTATIONS, for example ROTATION_0
            // to 90 and ROTATION_90 to 0.
            captureBuilder[CaptureRequest.JPEG_ORIENTATION] = ORIENTATIONS[rotation]
            filename = "qrcode.jpg"
            // Every capture writes to the same qrcode.jpg at the root of external storage,
            // replacing the earlier file.
            val path = Environment.getExternalStorageDirectory().toString() + "/$filename"
            val file = File(path)

            //Define ImageAvailableListener inline with its own method "save"
            reader.setOnImageAvailableListener(object : ImageReader.OnImageAvailableListener {
                override fun onImageAvailable(reader: ImageReader) {
                    //save the image to file
                    var image: Image? = null
                    try {
                        image = reader.acquireLatestImage()
                        // A JPEG image has one plane, and its buffer holds the whole compressed
                        // picture.
                        buffer = image!!.planes[0].buffer
                        val bytes = ByteArray(buffer!!.capacity())
                        if (buffer != null) {
                            // Copies the whole buffer into bytes, whose length was set from the
                            // buffer's capacity.
                            buffer!![bytes]
                        }
                        save(bytes)
                        if (image == null) {
                            Log.d("error", "image is null")
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        // Closing in finally frees the reader's single slot even when saving
                        // fails.
                        image?.close()
                    }
                }

                //write the image bytes to the file
                @Throws(IOException::class)
                private fun save(bytes: ByteArray) {
                    var output: OutputStream? = null
                    try {
                        // FileOutputStream replaces any earlier file contents; the stream is
                        // closed in finally even if write throws.
                        output = FileOutputStream(file)
                        output.write(bytes)
                    } finally {
                        output?.close()
                    }
                }
            }, mBackgroundHandler)

            //restart the preview when the capture is completed
            val captureListener: CameraCaptureSession.CaptureCallback = object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    super.onCaptureCompleted(session, request, result)
                    // The capture session replaced the preview session, so the preview has to be
                    // rebuilt after the capture.
                    createCameraPreview()
                }
            }

            cameraDevice!!.createCaptureSession(
                outputSurfaces, object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        try {
                            // A single capture, not a repeating one, so exactly one image reaches
                            // the reader per takePicture call.
                            session.capture(
                                captureBuilder.build(),
                                captureListener,
                                mBackgroundHandler
                            )
                        } catch (e: CameraAccessException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {}
                },
                mBackgroundHandler
            )
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Needs the texture to exist, imageDimension set by openCamera and an open cameraDevice;
     * otherwise one of the !! operators throws.
     */
    protected fun createCameraPreview() {
        try {
            val texture = qrcodetextureView!!.surfaceTexture!!
            // Sizes the texture's buffers to the camera output size chosen in openCamera, so
            // preview frames need no scaling by the camera.
            texture.setDefaultBufferSize(
                imageDimension!!.width,
                imageDimension!!.height
            )
            val surface = Surface(texture)
            captureRequestBuilder =
                cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            captureRequestBuilder!!.addTarget(surface)
            cameraDevice!!.createCaptureSession(
                Arrays.asList(surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        //The camera is already closed
                        if (null == cameraDevice) {
                            return
                        }
                        // When the session is ready, we start displaying the preview.
                        cameraCaptureSessions = cameraCaptureSession
                        updatePreview() //after update: can preview in the texture
                    }

                    // A failed configuration only shows a toast; the preview is not retried.
                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                        Toast.makeText(
                            this@QrcodeFragment.context,
                            "Configuration change",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                },
                null
            )
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    //keeps track of the opened camera device
    private val stateCallback: CameraDevice.StateCallback =
        object : CameraDevice.StateCallback() {
            // Only stores the device; it does not start a preview.
            override fun onOpened(camera: CameraDevice) { //This is called when the camera is open
                Log.d("camera test", "onOpened: ")
                cameraDevice = camera
            }

            // Both disconnect and error close the stored device and clear the field, so the
            // methods that check cameraDevice stop using it.
            override fun onDisconnected(camera: CameraDevice) {
                cameraDevice!!.close()
                cameraDevice = null
            }

            override fun onError(camera: CameraDevice, error: Int) {
                cameraDevice!!.close()
                cameraDevice = null
            }
        }

    //update the preview textureview real-time
    protected fun updatePreview() {
        if (null == cameraDevice) {
            Log.e(TAG, "updatePreview error, return")
        }
        // Automatic exposure, focus and white balance for the preview request.
        captureRequestBuilder!!.set(
            CaptureRequest.CONTROL_MODE,
            CameraMetadata.CONTROL_MODE_AUTO
        )
        // The repeating request keeps streaming frames to the texture until the session is
        // replaced or closed.
        try {
            //change preview real-time
            cameraCaptureSessions!!.setRepeatingRequest(
                captureRequestBuilder!!.build(),
                null,
                mBackgroundHandler
            )
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Closes whichever of the device and the reader is open and clears the fields; nothing happens
     * for one that is already null.
     */
    private fun closeCamera() {
        if (null != cameraDevice) {
            cameraDevice!!.close()
            cameraDevice = null
        }
        if (null != imageReader) {
            imageReader!!.close()
            imageReader = null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the first result is checked, which is the camera permission, the first entry
            // requested in openCamera; a denial ends the activity.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                //close the app
                Toast.makeText(
                    context, "Sorry!!!, you can't use this app without granting permission", Toast.LENGTH_LONG
                )
                    .show()
                requireActivity().finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Log.e("cccddd", "onStart")
    }

    override fun onResume() {
        super.onResume()
        Log.e("cccddd", "onResume")
    }

    /**
     * The camera is closed before the superclass pause, so the device is released whenever the
     * fragment leaves the foreground.
     */
    override fun onPause() {
        Log.e("camera test", "onPause")
        Log.d("xxx", "yyy")
        closeCamera()
        super.onPause()
    }

    /**
     * Clears the box and resets the text fields, then opens the system camera app with request
     * code 0.
     */
    fun scanqrcodeaddress(view: View?) {
        qrcodeeditText!!.setText("")
        theindex = 0
        resultText = ""
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0)
    }

    /**
     * Nothing is saved unless OK is pressed; Cancel only dismisses the dialog.
     */
    fun saveqrcodexml(view: View?) {
        try {
            Log.d("savexml", "savexml: savexml")
            val alertDialog = AlertDialog.Builder(requireActivity())
            alertDialog.setTitle("Information")
            alertDialog.setMessage("Do you want to save all the addresses?")
            alertDialog.setPositiveButton("OK") { dialogInterface, i ->
                dialogInterface.dismiss()
                //save the addresses to the xml file
                val saved = createqrcodexml(view)
                //use a temporary variable 'justSaved' to aviod saving an address twice
                justSaved = true
                // showmessage with false shows an OK-only dialog with this text.
                showmessage(if (saved) "You save data successfully" else "Error", false)
            }
            alertDialog.setNegativeButton("Cancel") { dialogInterface, i -> dialogInterface.dismiss() }

            val alert = alertDialog.create()
            alert.show()
        } catch (e: Exception) {
            // Errors from building or showing the dialog are reported in a dialog of their own.
            showmessage("Error : $e", false)
        }
    }

    /**
     * Stores the box text first, sorts the shared list in place, numbers the entries by their
     * sorted position and writes them as AddressList/Address(id)/wholeaddress elements to a.xml;
     * returns false if writing fails.
     */
    fun createqrcodexml(view: View?): Boolean {
        saveAddress()
        //sort before write to xml
        Log.d("tempaddresslist", " : $tempaddresslist")
        val addresslist = ArrayList<Address>()

        // Collections.sort is stable, so entries that compare as 0 keep their order.
        Collections.sort(model!!.getAddressList()!!.value,
            { o1: String, o2: String ->
                //return -1: o1 comes before o2, return 1: o2 comes before o1
                val o1index = o1.indexOf(",")
                // Takes the text after the comma without its last character: "12 main
                // street,springfield" gives "springfiel".
                val o1suburb = o1.substring(o1index + 1, o1.length - 1)
                val o2index = o2.indexOf(",")
                val o2suburb = o2.substring(o2index + 1, o2.length - 1)
                // if two suburbs are the same, we compare the street names and the house numbers
                if (o1suburb==o2suburb) {
                    // Takes the text before the comma without the character just before it: "12
                    // main street,springfield" gives "12 main stree".
                    val o1streetname = o1.substring(0, o1index - 1)
                    val o2streetname = o2.substring(0, o2index - 1)
                    // Street numbers are compared as text, so "12" sorts before "9"; the same number
                    // in the same street gives 0.
                    var o1streetnumber = getMatch("([\\d]+[a-z]?)", o1streetname)
                    if (o1streetnumber == null) {
                        o1streetnumber = ""
                    }
                    var o2streetnumber = getMatch("([\\d]+[a-z]?)", o2streetname)
                    if (o2streetnumber == null) {
                        o2streetnumber = ""
                    }
                    // The first space-led word is taken, so "12 main stree" gives " main", and
                    // every street starting with "main" falls into the number comparison.
                    var o1streetstring = getMatch("( [a-z]+)", o1streetname)
                    if (o1streetstring == null) {
                        o1streetstring = ""
                    }
                    var o2streetstring = getMatch("( [a-z]+)", o2streetname)
                    if (o2streetstring == null) {
                        o2streetstring = ""
                    }
                    // Identical street parts in the same suburb compare as 0.
                    if(o1streetname==o2streetname){
                        return@sort 0
                    }
                    return@sort if(o1streetstring==o2streetstring){
                        o1streetnumber.compareTo(o2streetnumber)
                    } else {
                        // Different street words never compare as 0; the order follows
                        // String.compareTo, so " elm" sorts before " main".
                        if (o1streetstring.compareTo(o2streetstring) >= 0) 1 else -1
                    }
                } else {
                     // Different suburbs are ordered by String.compareTo, so "brook" sorts before
                     // "springfiel".
                     if(o1suburb.compareTo(o2suburb)>=0) 1 else -1
                }
            })

        for (i in 0 until model!!.getAddressList()!!.value!!.size) {
            val addressobj = Address()
            // Ids are the sorted positions 0 to size-1, so they are renumbered on each save.
            addressobj.id = i.toString()
            addressobj.wholeaddress = model!!.getAddressList()!!.value!![i]
            addresslist.add(addressobj)
        }
        Log.d("addresslist", " : $addresslist")
        try {
            // MODE_PRIVATE replaces the previous file; its modification time is what
            // onActivityCreated uses for the 10-hour check.
            val fileos = (requireActivity()).openFileOutput("a.xml", Context.MODE_PRIVATE)
            val serializer = Xml.newSerializer()
            serializer.setOutput(fileos, "UTF-8")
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
            fileos.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception during writing returns false, which the save dialog reports as
            // "Error".
            return false
        }
        return true
    }

    /**
     * With cancelbutton false it shows an OK-only dialog and returns true; an exception is
     * swallowed and gives false.
     */
    private fun showmessage(message: String, cancelbutton: Boolean): Boolean {
        try {
            val alertDialog = AlertDialog.Builder(requireActivity())
            alertDialog.setTitle("Information")
            alertDialog.setMessage(message)
            alertDialog.setPositiveButton("OK") { dialogInterface, i -> dialogInterface.dismiss() }
            if (cancelbutton == true) {
                alertDialog.setNegativeButton("Cancel") { dialogInterface, i -> dialogInterface.dismiss() }
            } else {
                val alert = alertDialog.create()
                alert.show()
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Holds the request codes, the rotation table used by takePicture and the regex helpers used
     * by getaddress and the sort.
     */
    companion object {
        private const val TAG = "camera test"
        const val DECODE = 1
        const val DECODE_MODE = "decode_mode"
        const val CAMERA_REQ_CODE = 111
        const val BITMAP_CODE = 333
        const val MULTIPROCESSOR_SYN_CODE = 444
        const val MULTIPROCESSOR_ASYN_CODE = 555
        private const val REQUEST_CODE_SCAN_ONE = 1
        private const val REQUEST_CODE_SCAN_MULTI = 17
        private const val REQUEST_CODE_DEFINE = 273
        private const val REQUEST_CAMERA_PERMISSION = 400
        /**
         * Filled once in init with one JPEG orientation for each display rotation.
         */
        private val ORIENTATIONS = SparseIntArray()

        init {
            ORIENTATIONS.append(Surface.ROTATION_0, 90)
            ORIENTATIONS.append(Surface.ROTATION_90, 0)
            ORIENTATIONS.append(Surface.ROTATION_180, 270)
            ORIENTATIONS.append(Surface.ROTATION_270, 180)
        }

        /**
         * get single match, if not found return null
         *
         * @param regex regular expression
         * @param input input string
         * @return if not found return null
         */
        fun getMatch(regex: String?, input: CharSequence?): String? {
            // Returns the first match anywhere in the input, since find() does not need the whole
            // input to match; the pattern is compiled again on each call.
            if (input == null) return null
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(input)
            return if (matcher.find()) matcher.group() else null
        }

        /**
         * get all matches, if not found return empty list
         *
         * @param regex regular expression
         * @param input input string
         * @return if not found return empty list
         */
        fun getMatches(regex: String?, input: CharSequence?): List<String>? {
            // A null input gives null; a non-null input with no match gives an empty list.
            if (input == null) return null
            val matches = ArrayList<String>()
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(input)
            while (matcher.find()) {
                matches.add(matcher.group())
            }
            return matches
        }

        /**
         * whether the input match the regex
         *
         * @param regex regular expression
         * @param input input string
         * @return true: yes false: no
         */
        fun isMatch(regex: String?, input: CharSequence?): Boolean {
            // Needs the whole input to match the pattern; null or empty input gives false without
            // compiling it.
            return input != null && input.length > 0 && Pattern.matches(regex, input)
        }
    }
}
