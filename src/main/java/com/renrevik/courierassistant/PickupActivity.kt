/*
 * Runs a courier pickup screen. It takes a photo with the system camera into a fixed file and
 * decodes barcodes from it with ML Kit. The longest barcode value goes into the barcode field. The
 * sign, ATL and fail buttons check the quantity, store the run number and driver name through
 * SharedHelper, and open the matching screen with the field values as extras. The photo path needs
 * a fixed order: pickupstartcamera sets currentImageFile, and onActivityResult later calls
 * processbarcodepickup, which decodes that same file. onStart reads the stored values back into
 * empty fields.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date

class PickupActivity : AppCompatActivity() {
    private var mBackgroundHandler: Handler? = null
    private var mBackgroundThread: HandlerThread? = null
    private var barcodetextureView: TextureView? = null
    private var cameraId: String? = null
    protected var cameraDevice: CameraDevice? = null
    protected var cameraCaptureSessions: CameraCaptureSession? = null
    protected var captureRequestBuilder: CaptureRequest.Builder? = null
    private var imageDimension: Size? = null
    private var imageReader: ImageReader? = null
    private var buffer: ByteBuffer? = null
    private var runnumberedittext: EditText? = null
    private var drivernameedittext: EditText? = null
    private var quantityedittext: EditText? = null
    private var drivername = ""
    private var runnumber = ""
    private var rotation = 0
    private var tempbarcodelist = ArrayList<String?>()
    private var camerabutton: Button? = null
    private var barcodeedittext: EditText? = null
    private var barcodebitmap: Bitmap? = null
    private var currentImageFile: File? = null
    private val mystringarray = arrayOf(
        " street",
        " road",
        " avenue",
        " ave",
        "\nave",
        " crescent",
        " cres",
        " hwy",
        " lane",
        " pde",
        " parade",
        " st marks rd",
        " st thomas st",
        " st ",
        "st\n",
        " rd",
        " highway",
        " place",
        " pl",
        " blvd",
        " boulevard",
        " court",
        " way",
        " close",
        " circle",
        " gdns",
        "drive",
        "the corso",
        "dr\n"
    )

    private val mynumber = "0123456789"
    private var quantity: Int = 0

    private var sharedHelper: SharedHelper? = null
    private lateinit var mContext:Context

    companion object {
        /**
         * Maps each Surface rotation constant to (90 - rotation in degrees) mod 360. For example,
         * ROTATION_180 gives 90 - 180 = -90, which wraps to 270.
         */
        private val ORIENTATIONS = SparseIntArray()
        /**
         * Each launched screen has its own request code so onActivityResult can tell the answers
         * apart. REQUEST_CODE_SCAN_Query has no branch there, so results from the query screen are
         * ignored.
         */
        private const val REQUEST_CAMERA_PERMISSION = 60
        private const  val REQUEST_CODE_TAKEPHOTO = 10
        private const val REQUEST_CODE_SCAN_SIGN = 150
        private const val REQUEST_CODE_SCAN_ATL = 250
        private const val REQUEST_CODE_SCAN_Fail = 350
        private const val REQUEST_CODE_SCAN_Query = 450
        init {
            ORIENTATIONS.append(Surface.ROTATION_0, 90)
            ORIENTATIONS.append(Surface.ROTATION_90, 0)
            ORIENTATIONS.append(Surface.ROTATION_180, 270)
            ORIENTATIONS.append(Surface.ROTATION_270, 180)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pickup)

        runnumberedittext = findViewById<View>(R.id.pickuprunnumbereditText) as EditText
        drivernameedittext = findViewById<View>(R.id.pickupdrivernameeditText) as EditText
        quantityedittext = findViewById<View>(R.id.pickupquantityeditText) as EditText
        tempbarcodelist = ArrayList()

        camerabutton = findViewById<View>(R.id.pickupcamerabutton) as Button
        barcodeedittext = findViewById<View>(R.id.pickupbarcodeEdittext) as EditText
        // The formatted date is only written to the log.
        val millis = System.currentTimeMillis()
        val date = Date(millis)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val datestr = simpleDateFormat.format(date)
        // SharedHelper is built with the application context rather than the activity.
        mContext = applicationContext
        sharedHelper = SharedHelper(mContext)
        Log.d("aaa", "onCreate: datestr = $datestr")

        // The || chain requests permissions when any one of the three is not granted.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // All three permissions are requested together under one code, and the answer arrives
            // in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), REQUEST_CAMERA_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // grantResults follows the order of the requested array, so index 0 is CAMERA. Only that
        // entry decides whether the toast appears.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An interrupted request delivers no results
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(
                    this,
                    "Sorry!!!, you can't use this app without granting permission",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Every photo goes to the same pictures/a.jpg under external storage, so each capture replaces
     * the previous one. processbarcodepickup reads that path.
     */
    fun pickupstartcamera(view: View?) {
        val dir = File(Environment.getExternalStorageDirectory(), "pictures")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        currentImageFile = File(dir, "a.jpg")
        // The empty file is created before the camera app gets its URI. If creation fails, the
        // stack trace is printed and the intent is still sent.
        if (!currentImageFile!!.exists()) {
            try {
                currentImageFile!!.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        Log.d("aaa", "startcamera: aaabbb")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The authority string must match a FileProvider declared for this app, or getUriForFile
        // throws.
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                this@PickupActivity,
                "com.renrevik.courierassistant.provider", currentImageFile!!
            )
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        this.startActivityForResult(intent, REQUEST_CODE_TAKEPHOTO)
    }

    /**
     * Only a successful photo leads to decoding. The sign, ATL and fail results just log the extra
     * each screen returns. data!! throws if one of those screens returns RESULT_OK without an
     * intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TAKEPHOTO && resultCode == RESULT_OK) {
            processbarcodepickup()
        } else if (requestCode == REQUEST_CODE_SCAN_SIGN && resultCode == RESULT_OK) {
            Log.d("aaa", "onActivityResult: result = ok")
            Log.d("aaa", "onActivityResult: name = " + data!!.getStringExtra("name"))
        } else if (requestCode == REQUEST_CODE_SCAN_ATL && resultCode == RESULT_OK) {
            Log.d("aaa", "onActivityResult: result = ok")
            Log.d("aaa", "onActivityResult: atl position = " + data!!.getStringExtra("atlposition"))
        } else if (requestCode == REQUEST_CODE_SCAN_Fail && resultCode == RESULT_OK) {
            Log.d("aaa", "onActivityResult: result = ok")
            Log.d("aaa", "onActivityResult: myfailreason = " + data!!.getStringExtra("failreason"))

        }
    }

    /**
     * If enteredQuantity gives null, the method returns before saving anything or opening the
     * screen.
     */
    fun pickupsign(view: View?) {
        // The sign screen opens only with a whole number as the quantity.
        quantity = quantityedittext!!.enteredQuantity() ?: return
        runnumber = runnumberedittext!!.text.toString()
        drivername = drivernameedittext!!.text.toString()
        // Saving here lets onStart fill run number and driver name when this screen is opened
        // again.
        sharedHelper!!.save(runnumber, drivername, "")
        val intent = Intent(this, PickupSignActivity::class.java)
        // The barcode is sent as the field currently shows it, so it may be empty, typed by hand,
        // or filled by a scan.
        intent.putExtra("barcode", barcodeedittext!!.text.toString())
        intent.putExtra("runnumber", runnumber)
        intent.putExtra("drivername", drivername)
        intent.putExtra("quantity", quantity)
        startActivityForResult(intent, REQUEST_CODE_SCAN_SIGN)
    }

    fun pickupclear(view: View?) {
        barcodeedittext!!.setText("")
    }

    /**
     * Follows the same steps as pickupsign, but opens PickupAtlActivity under
     * REQUEST_CODE_SCAN_ATL.
     */
    fun pickupatl(view: View?) {
        quantity = quantityedittext!!.enteredQuantity() ?: return
        runnumber = runnumberedittext!!.text.toString()
        drivername = drivernameedittext!!.text.toString()
        sharedHelper!!.save(runnumber, drivername, "")
        val intent = Intent(this, PickupAtlActivity::class.java)
        intent.putExtra("barcode", barcodeedittext!!.text.toString())
        intent.putExtra("runnumber", runnumber)
        intent.putExtra("drivername", drivername)
        intent.putExtra("quantity", quantity)
        startActivityForResult(intent, REQUEST_CODE_SCAN_ATL)
    }

    /**
     * Follows the same steps as pickupsign, but opens PickupFailActivity under
     * REQUEST_CODE_SCAN_Fail.
     */
    fun pickupfail(view: View?) {
        quantity = quantityedittext!!.enteredQuantity() ?: return
        runnumber = runnumberedittext!!.text.toString()
        drivername = drivernameedittext!!.text.toString()
        sharedHelper!!.save(runnumber, drivername, "")
        val intent = Intent(this, PickupFailActivity::class.java)
        intent.putExtra("barcode", barcodeedittext!!.text.toString())
        intent.putExtra("runnumber", runnumber)
        intent.putExtra("drivername", drivername)
        intent.putExtra("quantity", quantity)
        startActivityForResult(intent, REQUEST_CODE_SCAN_Fail)
    }

    fun pickupquery(view: View?) {
        // The query screen gets no extras, so an empty or non-numeric quantity reads as 0.
        quantity = quantityedittext!!.text.toString().toIntOrNull() ?: 0
        // The run number and driver name are read but not saved to SharedHelper here, unlike the
        // other three buttons.
        runnumber = runnumberedittext!!.text.toString()
        drivername = drivernameedittext!!.text.toString()

        val intent = Intent(this, PickupQueryActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_SCAN_Query)
    }



    /**
     * Limits the scanner to the listed one-dimensional formats, so QR and other two-dimensional
     * codes are not reported.
     */
    var options = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(
            Barcode.FORMAT_CODE_128,
            Barcode.FORMAT_CODE_39,
            Barcode.FORMAT_CODE_93,
            Barcode.FORMAT_CODABAR,
            Barcode.FORMAT_EAN_8,
            Barcode.FORMAT_EAN_13,
            Barcode.FORMAT_ITF,
            Barcode.FORMAT_UPC_A,
            Barcode.FORMAT_UPC_E
        )
        .build()

    private var scansuccessful = false
    /**
     * Returns the current scansuccessful value right away. process runs asynchronously, so the
     * decoded barcode reaches the screen only through the success listener, after this method has
     * returned.
     */
    fun processbarcodepickup(): Boolean {
        try {
            var myimage: InputImage? = null
            try {
                val options = BitmapFactory.Options()
                // A sample size of 1 decodes the photo at full resolution, which keeps the narrow
                // bars of one-dimensional codes readable.
                options.inSampleSize = 1
                // decodeFile gives null for a file it cannot decode, such as the empty a.jpg left
                // when the camera wrote nothing. Reading height on that null throws, the catch
                // below handles it, and myimage stays null.
                val originalBitmap = BitmapFactory.decodeFile(currentImageFile!!.absolutePath, options)
                Log.d(
                    "aaa", "processbarcode: currentImageFile = " +
                            currentImageFile!!.absolutePath
                )
                Log.d(
                    "aaabbb", "scanaddresstext: originalBitmap.getHeight() = " +
                            originalBitmap.height + " , originalBitmap.getWidth() = " + originalBitmap.width
                )
                // A rotation of 0 tells ML Kit to scan the bitmap as it was decoded, without
                // turning it first.
                myimage = InputImage.fromBitmap(originalBitmap, 0)
            } catch (errr: Exception) {
                Log.d("aaa", "scanaddresstext: error" + errr.message)
            }
            // This options is the class-level scanner configuration. The BitmapFactory options
            // above only exist inside the inner try block.
            val myscanner = BarcodeScanning.getClient(options)
            if (myimage != null) {
                Log.d("aaa", "processbarcode: 1")
                // Keeps the longest barcode value found in the photo
                val result = myscanner.process(myimage).addOnSuccessListener { barcodes ->
                    Log.d("aaa", "onSuccess: 2 " + barcodes.size)
                    // Starting at 0 means an empty result list leaves biggesttext empty, so the
                    // field is cleared.
                    var biggesttext = ""
                    var biggestsize = 0
                    for (barcode in barcodes) {
                        // Only a strictly longer value replaces the current one. For values
                        // "12345" and "ABC1234567", the second wins with length 10 over 5, and on
                        // equal lengths the first one found is kept.
                        if (barcode.rawValue!!.length > biggestsize) {
                            biggestsize = barcode.rawValue!!.length
                            biggesttext = barcode.rawValue!!
                        }
                        Log.d("aaa", "onSuccess: $biggesttext")
                    }
                    // Task success listeners added without an executor run on the main thread, so
                    // the view can be updated here.
                    barcodeedittext!!.setText(biggesttext)
                }
                    .addOnFailureListener {
                        Log.d("aaa", "onFailure: can not get barcode")
                    }

            } else {
                Log.d("aaa", "processbarcode: error = no image")
            }
        } catch (e: Exception) {
            Log.d("aaa", "processQrcode: error = " + e.localizedMessage)
        }

        return scansuccessful
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to this screen. Only an empty field is filled with the
        // stored value, so typed values survive a photo; the keys must match what
        // SharedHelper.save writes.
        val datamap = sharedHelper!!.readData()
        // Keys "runNumber" and "driverName" must match the keys SharedHelper stores under.
        if (runnumberedittext!!.text.isEmpty()) runnumberedittext!!.setText(datamap["runNumber"])
        if (drivernameedittext!!.text.isEmpty()) drivernameedittext!!.setText(datamap["driverName"])

    }
}
