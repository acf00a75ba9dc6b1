/*
 * Runs the delivery screen of a courier app: the driver photographs a parcel label, ML Kit reads
 * the barcodes in that photo, and the longest value goes into the barcode field. startcamera must
 * run before processbarcode, because it sets currentImageFile, which processbarcode decodes once
 * onActivityResult sees the camera return OK. The instruction and feedback buttons call a SOAP
 * service on worker threads and hand results back to the main thread through runOnUiThread or the
 * handler. The sign, ATL and fail buttons check the quantity, store the run number and driver name
 * through sharedHelper, and open the next screen with the barcode, run number, driver name and
 * quantity as extras.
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
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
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
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

/**
 * Its fields are shared between the main thread and the worker threads started by the two buttons;
 * the workers write result, feedbackresult, instruction, instructiondate and instructiontime.
 */
class DeliveryActivity : AppCompatActivity() {
    /**
     * Null until startcamera runs; processbarcode dereferences it with !!, so a scan needs a photo
     * taken first in this activity instance.
     */
    private var currentImageFile: File? = null
    private var runnumberedittext: EditText? = null
    private var drivernameedittext: EditText? = null
    private var quantityedittext: EditText? = null
    /**
     * Set only by sign, atl, fail and query, from the quantity field.
     */
    private var quantity = 0
    private var runnumber: String? = null
    private var drivername: String? = null
    /**
     * barcode and feedback are copied from the fields on the main thread before a worker starts;
     * the worker reads them while building its request, and Thread.start makes those writes
     * visible to it.
     */
    private var barcode: String? = null
    private var feedback: String? = null
    private var feedbackresult: String? = null
    private var tempbarcodelist: ArrayList<String>? = null
    private var barcodeedittext: EditText? = null
    private var camerabutton: Button? = null
    private var instructionButton: Button? = null
    private var feedbackEditText: EditText? = null
    private var feedbackButton: Button? = null
    /**
     * Holds the application context, so whatever SharedHelper keeps is not the activity itself.
     */
    private var mContext: Context? = null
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
    private var result: String? = null

    private var barcodebitmap: Bitmap? = null
    private var cameraId: String? = null
    protected var cameraDevice: CameraDevice? = null
    protected var cameraCaptureSessions: CameraCaptureSession? = null
    protected var captureRequestBuilder: CaptureRequest.Builder? = null

    /**
     * Limits ML Kit to the listed one-dimensional formats; QR codes and other two-dimensional
     * codes in the photo are not reported.
     */
    var options: BarcodeScannerOptions = BarcodeScannerOptions.Builder()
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

    private var imageDimension: Size? = null
    private var imageReader: ImageReader? = null

    private var barcodetextureView : TextureView? = null
    private var sharedHelper: SharedHelper? = null

    private var instructionTextView: TextView? = null
    private var instruction: String? = null
    private var instructiondate: String? = null
    private var instructiontime: String? = null

    private var scansuccessful=false



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery)
        runnumberedittext = findViewById(R.id.runnumbereditText)
        drivernameedittext = findViewById(R.id.drivernameeditText)
        quantityedittext = findViewById(R.id.quantityeditText)
        feedbackEditText = findViewById(R.id.feedbackEditText)
        tempbarcodelist = ArrayList()
        camerabutton = findViewById(R.id.camerabutton)
        instructionButton = findViewById(R.id.instructionButton)
        feedbackButton = findViewById(R.id.feedbackButton)
        barcodeedittext = findViewById(R.id.barcodeEdittext)
        instructionTextView = findViewById(R.id.instructionTextView)

        // An empty barcode field sends nothing and shows no message.
        instructionButton!!.setOnClickListener {
            barcode = barcodeedittext!!.text.toString()
            if (barcode != "") {
                // The service call runs off the main thread because Android throws
                // NetworkOnMainThreadException for network I/O there; reading the property runs
                // its getter, which does the whole call.
                object : Thread() {
                    override fun run() {
                        queryInstructionWebservice
                    }
                }.start()
            }

        }

        // The request goes out only when both the barcode and the feedback text are non-empty;
        // otherwise the click does nothing.
        feedbackButton!!.setOnClickListener {
            barcode = barcodeedittext!!.text.toString()
            if (barcode != "") {
                feedback = feedbackEditText!!.text.toString()
                if (feedback != "") {
                    object : Thread() {
                        override fun run() {
                            updateFeedbackDataWebService
                        }
                    }.start()
                }
            }


        }

        // The formatted time is only written to the log.
        val timestamp = System.currentTimeMillis()
        val date = Date(timestamp)
        val simpledate: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val datestr = simpledate.format(date)

        // sharedHelper is created here, before onStart runs, which onStart's !! depends on.
        mContext = applicationContext
        sharedHelper = SharedHelper(mContext)
        Log.d("aaa", "onCreate: datestr = " + datestr)
        // The conditions are joined with ||, so the request is made when any one of the three
        // permissions is not granted.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            )
            != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Permission is not granted
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), REQUEST_CAMERA_PERMISSION
            )
        }
    }

    /**
     * Denial shows a toast but does not close the screen or block the buttons.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the first entry is checked; in the request array above that entry is CAMERA, so
            // a denied storage permission alone shows no toast.
            if (grantResults[0]
                == PackageManager.PERMISSION_DENIED
            ) {
                Toast.makeText(
                    this, "Sorry!!!, you can't use this app without granting permission",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    /**
     * Prepares an empty file in the external pictures folder and asks a camera app to write the
     * photo into it through a content URI.
     */
    fun startcamera(view: View?) {

        val imagesFolder = File(Environment.getExternalStorageDirectory(), "pictures")
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs()
        }
        // The name is fixed, so each new photo overwrites the previous one and only the latest can
        // be scanned.
        val currentImageName = "a.jpg"
        currentImageFile = File(imagesFolder, currentImageName)
        if (!currentImageFile!!.exists()) {
            try {
                currentImageFile!!.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        Log.d("aaa", "startcamera: aaabbb")
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // is declared and its paths cover the file.
        takePictureIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(
                this,
                "com.renrevik.courierassistant.provider",
                currentImageFile!!
            )
        )
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(
            takePictureIntent, REQUEST_CODE_TAKEPHOTO
        )
    }

    /**
     * Decodes the saved photo, hands it to ML Kit, and fills the barcode field from the scan. The
     * return value is scansuccessful, read before the scan has finished.
     */
    fun processbarcode(): Boolean {
        var myimage: InputImage? = null
        try {
            val options2 = BitmapFactory.Options()

            // A sample size of 1 decodes the photo at full resolution, which keeps thin bars
            // readable at the cost of memory.
            options2.inSampleSize = 1


            // If the file can't be decoded this yields null, the height read below throws, and the
            // catch leaves myimage null so the scan is skipped.
            val originalBitmap = BitmapFactory.decodeFile(
                currentImageFile!!.absolutePath,
                options2
            )
            Log.d(
                "aaa", "processbarcode: currentImageFile = " +
                        currentImageFile!!.absolutePath
            )
            Log.d(
                "aaabbb", "scanaddresstext: originalBitmap.getHeight() = " + originalBitmap.height + " , "
                        + "originalBitmap.getWidth() = " + originalBitmap.width
            )

            // A rotation of 0 passes the bitmap to ML Kit as decoded, with no turn applied.
            myimage = InputImage.fromBitmap(originalBitmap, 0)
        } catch (exception: Exception) {
            try {
                Log.d("aaa", "scanaddresstext: error" + "" + exception.message)
                myimage = null
            } catch (ex: Exception) {
                Log.d("aaa", "processQrcode: error = " + ex.localizedMessage)
                return scansuccessful
            }
        }


        try {
            val scanner = BarcodeScanning.getClient(options)
            if (myimage == null) {
                Log.d("aaa", "processbarcode: error = no image")
                return scansuccessful
            }
            Log.d("aaa", "processbarcode: 1")
            // process is asynchronous: the method returns at once, and the field is filled later
            // when a listener runs on the main thread.
            scanner.process(myimage)
                .addOnSuccessListener { barcodes ->
                    Log.d("aaa", "onSuccess: 2 " + barcodes.size)
                    // Keeps the longest raw value: for barcodes "123" and "ABC12345" the field
                    // gets "ABC12345" (8 characters). On equal lengths the first one found stays,
                    // because the test is strictly greater.
                    var maxlen = 0
                    var myBarcode: String = ""
                    // keep the longest raw value found
                    for (barcode in barcodes) {
                        if (barcode.rawValue!!.length > maxlen) {
                            myBarcode = barcode.rawValue!!
                            maxlen = barcode.rawValue!!.length
                        }
                        Log.d("aaa", "onSuccess: $myBarcode")
                    }
                    // With no barcodes found, myBarcode is still empty, so the field is cleared.
                    barcodeedittext!!.setText(myBarcode)
                }
                .addOnFailureListener {
                    // A failed scan only logs; the field keeps its earlier text.
                    Log.d("aaa", "onFailure: can not get barcode")
                }
        } catch (e: Exception) {
            Log.d("aaa", "processQrcode: error = " + e.localizedMessage)
        }
        return scansuccessful
    }

    /**
     * Each request code maps to one branch; a cancelled camera or any result other than RESULT_OK
     * leaves the barcode field unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_TAKEPHOTO && resultCode == RESULT_OK) {
            // The camera has finished writing currentImageFile by now, so decoding it here reads
            // the new photo.
            processbarcode()
        } else if (requestCode == REQUEST_CODE_SCAN_SIGN && resultCode == RESULT_OK) {
            // The sign, ATL and fail results are only logged; the data extras they carry do not
            // change this screen.
            Log.d("aaa", "onActivityResult: result = ok")
            Log.d("aaa", "onActivityResult: name = " + data!!.getStringExtra("name")) }
        else if (requestCode == REQUEST_CODE_SCAN_ATL && resultCode == RESULT_OK) {
            Log.d("aaa", "onActivityResult: result = ok")
            Log.d("aaa", "onActivityResult: atl position = " + data!!.getStringExtra("atlposition")) }
        else if (requestCode == REQUEST_CODE_SCAN_Fail && resultCode == RESULT_OK) {
            Log.d("aaa", "onActivityResult: result = ok")
            Log.d("aaa", "onActivityResult: myfailreason = " + data!!.getStringExtra("failreason")) }
        }


    /**
     * The request codes must stay distinct, since onActivityResult tells the screens apart only by
     * these numbers.
     */
    companion object {
        private const val REQUEST_CAMERA_PERMISSION = 50
        private const val REQUEST_CODE_TAKEPHOTO = 10
        private const val REQUEST_CODE_SCAN_SIGN = 100
        private const val REQUEST_CODE_SCAN_ATL = 200
        private const val REQUEST_CODE_SCAN_Fail = 300
        /**
         * No branch in onActivityResult matches this code, so whatever QueryActivity returns is
         * ignored.
         */
        private const val REQUEST_CODE_SCAN_Query = 400
        private const val nameSpace = "https://ws.courier.example/querydata"
        private const val querymethod = "QueryCustomerInstructionData"
        private const val querysoapAction = "https://ws.courier.example/querydata/QueryCustomerInstructionData"
        private const val updatefeedbackmethod = "UpdateFeedbackData"
        private const val updatefeedbacksoapAction = "https://ws.courier.example/querydata/UpdateFeedbackData"
        private const val url = "https://ws.courier.example/querydata.asmx"
        private val ORIENTATIONS = SparseIntArray()

        init {
            ORIENTATIONS.append(Surface.ROTATION_0, 90)
            ORIENTATIONS.append(Surface.ROTATION_90, 0)
            ORIENTATIONS.append(Surface.ROTATION_180, 270)
            ORIENTATIONS.append(Surface.ROTATION_270, 180)
        }
    }

    private var mBackgroundHandler: Handler? = null
    private var mBackgroundThread: HandlerThread? = null

    private var buffer: ByteBuffer? = null
    private var rotation = 0



    /**
     * Copies the fields into extras for SignActivity; the barcode is read straight from the field,
     * so a scan still in progress may not have filled it yet.
     */
    fun sign(view: View?) {
        // quantity must hold a whole number, or the sign screen does not open.
        quantity = quantityedittext!!.enteredQuantity() ?: return
        runnumber = runnumberedittext!!.text.toString()
        drivername = drivernameedittext!!.text.toString()
        val signintent = Intent(this, SignActivity::class.java)
        signintent.putExtra("barcode", barcodeedittext!!.text.toString())
        signintent.putExtra("runnumber", runnumber)
        signintent.putExtra("drivername", drivername)
        signintent.putExtra("quantity", quantity)
        // The run number and driver name are stored before leaving, with an empty third argument.
        sharedHelper?.save(runnumber, drivername, "")
        startActivityForResult(signintent, REQUEST_CODE_SCAN_SIGN)
    }

    fun clear(view: View?) {
        barcodeedittext!!.setText("")
    }


    fun atl(view: View?) {
        // Same rule as sign: a non-numeric quantity shows the message here.
        quantity = quantityedittext!!.enteredQuantity() ?: return
        runnumber = runnumberedittext!!.text.toString()
        drivername = drivernameedittext!!.text.toString()
        // Takes the same extras as SignActivity, and its result comes back under
        // REQUEST_CODE_SCAN_ATL.
        val atlintent = Intent(this, AtlActivity::class.java)
        atlintent.putExtra("barcode", barcodeedittext!!.text.toString())
        atlintent.putExtra("runnumber", runnumber)
        atlintent.putExtra("drivername", drivername)
        atlintent.putExtra("quantity", quantity)
        sharedHelper?.save(runnumber, drivername, "")
        startActivityForResult(atlintent, REQUEST_CODE_SCAN_ATL)
    }
    fun fail(view: View?) {
        // Same rule as sign: a non-numeric quantity shows the message here.
        quantity = quantityedittext!!.enteredQuantity() ?: return
        runnumber = runnumberedittext!!.text.toString()
        drivername = drivernameedittext!!.text.toString()
        // Takes the same extras again, and its result comes back under REQUEST_CODE_SCAN_Fail.
        val failintent = Intent(this, FailActivity::class.java)
        failintent.putExtra("barcode", barcodeedittext!!.text.toString())
        failintent.putExtra("runnumber", runnumber)
        failintent.putExtra("drivername", drivername)
        failintent.putExtra("quantity", quantity)
        sharedHelper?.save(runnumber, drivername, "")
        startActivityForResult(failintent, REQUEST_CODE_SCAN_Fail)
    }

    fun query(view: View?) {
        // None of these values are passed to QueryActivity, so an empty or non-numeric quantity
        // reads as 0.
        quantity = quantityedittext!!.text.toString().toIntOrNull() ?: 0
        runnumber = runnumberedittext!!.text.toString()
        drivername = drivernameedittext!!.text.toString()
        val queryintent = Intent(this, QueryActivity::class.java)
        // QueryActivity is started with no extras.
        startActivityForResult(queryintent, REQUEST_CODE_SCAN_Query)
    }

    /**
     * Reading this property sends barcode and feedback to the UpdateFeedbackData operation and
     * leaves the reply's first property in feedbackresult. It blocks on the network, so it is read
     * only from a worker thread.
     */
    val updateFeedbackDataWebService: Unit
        get() {
            // Cleared first, so a failed call leaves it empty rather than holding the last reply.
            feedbackresult = ""
            val SOAP_ACTION = updatefeedbacksoapAction
            val request = SoapObject(nameSpace, updatefeedbackmethod)
            request.addProperty("ConnoteNumber", barcode)
            request.addProperty("Feedback", feedback)


            //Now use the property list to create the Request
            val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = request
            // dotNet makes ksoap2 build the request the way .NET web services expect their
            // parameters.
            envelope.dotNet = true
            envelope.setOutputSoapObject(request)
            val androidHttpTransport = HttpTransportSE(url)
            Log.d(
                "aaa",
                "getupdatefeedbackwebservice: prepare start update web service"
            )
            try {
                // A network or SOAP error is only logged; the check on bodyIn below then decides
                // whether anything is read.
                androidHttpTransport.call(SOAP_ACTION, envelope)
                Log.d(
                    "aaa",
                    "getupdatefeedbackwebservice: invoke update Web Service successfully"
                )
            } catch (ex: Exception) {
                Log.d(
                    "aaa", "getupdatefeedbackwebservice: invoke update Web Service failed "
                            + ex.localizedMessage
                )
            }
            // A missing body or a fault is not a SoapObject, so the getter stops here with no
            // toast.
            val response = envelope.bodyIn as? SoapObject ?: return Unit
            Log.d(
                "aaa",
                "getupdatefeedbackwebservice: receive update web service response"
            )
            var mytempresult = response.getProperty(0).toString()
            feedbackresult = mytempresult
            // indexOf must be greater than 0, so "Update successfully" (index 7) shows the toast,
            // while a reply that begins with "successfully" (index 0) or lacks the word (-1) does
            // not.
            if (mytempresult!!.indexOf("successfully") > 0) {
                // Toasts must be shown on the main thread, so the worker posts message 1 to the
                // handler instead.
                handler.sendEmptyMessage(1)
            }
        }

    /**
     * Reading this property sends the barcode to QueryCustomerInstructionData. On a reply whose
     * first property contains "successfully" after its first character, it shows the instruction,
     * and the reformatted date when present, in instructionTextView.
     */
    val queryInstructionWebservice: Unit
        get() {
            result = ""
            // These are cleared first, so the Instruction and InstructionDate parameters always go
            // out as empty strings.
            instruction=""
            instructiondate=""
            Log.d("aaa", "getQueryInstructionWebservice: connotenumber = " + barcode)
            val SOAP_ACTION = querysoapAction
            val request = SoapObject(nameSpace, querymethod)
            request.addProperty("ConnoteNumber", barcode)
            request.addProperty("Instruction", instruction)
            request.addProperty("InstructionDate", instructiondate)


            //Now use the property list to create the Request
            val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = request
            envelope.dotNet = true
            envelope.setOutputSoapObject(request)
            val androidHttpTransport = HttpTransportSE(url)
            Log.d(
                "aaa",
                "getquerywebservice: prepare start query web service"
            )
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope)
                Log.d(
                    "aaa",
                    "getquerywebservice: invoke query Web Service successfully"
                )
            } catch (ex: Exception) {
                Log.d(
                    "aaa", "getquerywebservice: invoke query Web Service failed "
                            + ex.localizedMessage
                )
            }
            val response = envelope.bodyIn as? SoapObject ?: return Unit
            Log.d(
                "aaa",
                "getquerywebservice: receive query web service response"
            )
            var mytempresult = response.getProperty(0).toString()
            result = mytempresult
            if (mytempresult!!.indexOf("successfully") > 0) {
                // The reply is read by position: property 1 is taken as the instruction and
                // property 2 as its date.
                instruction = response.getProperty(1).toString()
                instructiondate = response.getProperty(2).toString()
                // When the date comes back as the literal text anyType{}, only the instruction is
                // shown, without a date line.
                if (instructiondate != "anyType{}") {
                    instructiontime = parseDateToyyyyMMdd(instructiondate)
                    val text = instruction + " \n date :" + instructiontime
                    // views may only be touched on the UI thread
                    runOnUiThread { instructionTextView!!.text = text }
                } else {
                    val text = instruction
                    runOnUiThread { instructionTextView!!.text = text }
                }
            }
        }

    /**
     * Returns null when the input does not match the input pattern; the output order is
     * year-month-day.
     */
    fun parseDateToyyyyMMdd(time: String?): String? {
        // Only the field order changes: month/day/year becomes year-month-day, and the 12-hour
        // clock and AM/PM marker stay as they are.
        val inputPattern = "MM/dd/yyyy hh:mm:ss a"
        val outputPattern = "yyyy-MM-dd hh:mm:ss a"
        val inputFormat = SimpleDateFormat(inputPattern)
        val outputFormat = SimpleDateFormat(outputPattern)
        var date: Date? = null
        var str: String? = null
        try {
            // Input in any other shape throws ParseException, which is caught, so str stays null.
            date = inputFormat.parse(time)
            str = outputFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return str
    }

    // This defines your handler
    private val handler: Handler = object : Handler() {
        // This runs on the main thread, because the no-argument Handler binds to the looper of the
        // thread that builds the activity. In the code shown, only updateFeedbackDataWebService
        // sends a message, with what = 1.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> Toast.makeText(
                    this@DeliveryActivity,
                    "get update feedback web service successfully",
                    Toast.LENGTH_SHORT
                ).show()
                2 -> Toast.makeText(
                    this@DeliveryActivity,
                    "get insert web service successfully",
                    Toast.LENGTH_SHORT
                ).show()
                3 -> Toast.makeText(
                    this@DeliveryActivity,
                    "get update web service successfully",
                    Toast.LENGTH_SHORT
                ).show()
                4 -> Toast.makeText(
                    this@DeliveryActivity,
                    "get delete web service successfully",
                    Toast.LENGTH_SHORT
                ).show()
                5 -> Toast.makeText(
                    this@DeliveryActivity,
                    "get upload web service successfully",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onStart() {
        // readData is called on each start, so values stored by sign, atl or fail show up on
        // return whenever the fields were cleared.
        super.onStart()
        // onStart runs each time the screen comes back, including after the camera and the sign,
        // ATL and fail screens; only an empty field is filled, so typed values are kept. A key
        // missing from the map gives null, which leaves the field empty.
        val data: Map<String, String?> = sharedHelper!!.readData()
        if (runnumberedittext!!.text.isEmpty()) runnumberedittext!!.setText(data["runNumber"])
        if (drivernameedittext!!.text.isEmpty()) drivernameedittext!!.setText(data["driverName"])
    }

}

/**
 * The field's quantity as a whole number, for the delivery and pickup screens. When it is empty or
 * other text a message is shown and null is returned, so the next screen does not open.
 */
internal fun EditText.enteredQuantity(): Int? {
    // toIntOrNull accepts "12" and "-2", but gives null for "", "3.5", "abc" and for values past
    // Int range such as "99999999999".
    val entered = text.toString().toIntOrNull()
    if (entered == null) Toast.makeText(context, "please enter the quantity", Toast.LENGTH_SHORT).show()
    return entered
}
