/*
 * Captures a customer's signature drawn on a gesture overlay and shows it in a confirmation
 * dialog. On save, it writes the signature as a PNG in the app's files directory, registers it
 * with the media store and returns the entered customer name to the caller. Saving also starts two
 * background threads: a SOAP upload of the Base64-encoded PNG, and a query of the delivery record
 * through WebService followed by an update or an insert. Both threads read fields that
 * savesignature fills from the launching intent. Worker threads report the upload outcome to the
 * main thread through handler messages 1 (success) and 2 (failure), which set uploadsuccessful.
 */
package com.renrevik.courierassistant

import android.app.AlertDialog
import android.content.Intent
import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

/**
 * Open, with protected record fields and an open updatedatabywebservice, so a subclass can replace
 * the record step and keep the capture and save flow.
 */
open class SignActivity : AppCompatActivity() {

    private lateinit var gesture: GestureOverlayView
    private lateinit var myname:EditText
    protected lateinit var myWebservice:WebService

    /**
     * Filled from the launching intent in savesignature and read later by the background record
     * threads.
     */
    protected var quantity = 0
    /**
     * Written only by handler, from message codes 1 and 2.
     */
    private var uploadsuccessful = ""
    private var returnvalue = ""
    private var queryreturnvalue = ""
    /**
     * Nullable because getStringExtra returns null when the extra is absent.
     */
    protected var runnumber: String? = ""
    protected var drivername: String? = ""
    protected var connotenumber: String? = ""
    protected var customername = ""
    /**
     * Relative path of the image sent with the record; for example, barcode C123 gives
     * uploadimage/C123Signature.png.
     */
    protected var signfilename = ""
    /**
     * Written from the upload thread and holds the first property of the SOAP response.
     */
    private var result = ""

    companion object {
        private val PERMISSIONS_STORAGE = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
        private const val REQUEST_EXTERNAL_STORAGE = 1

        // SOAP web service settings.
        private const val url = "https://www.courier-host.example/querydata.asmx"
        private const val nameSpace = "https://www.courier-host.example/querydata"
        private const val uploadmethod = "UploadCourierImageFile"
        /**
         * The SOAP action is nameSpace followed by /UploadCourierImageFile, so it has to change
         * together with uploadmethod.
         */
        private const val uploadsoapAction = "https://www.courier-host.example/querydata/UploadCourierImageFile"

    } // end companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign)

        gesture = findViewById(R.id.gesture) as GestureOverlayView
        myname = findViewById(R.id.nameEditText) as EditText

        // Clears the name so each signing starts with an empty field.
        myname.setText("")
        gesture.setGestureColor(Color.GREEN)
        gesture.setGestureStrokeWidth(5f)

        // Runs after each completed gesture. The lambda's gesture parameter shadows the field and
        // is the drawn Gesture, not the overlay.
        gesture.addOnGesturePerformedListener { overlay, gesture ->

            val myview: View = layoutInflater.inflate(R.layout.dialog_save, null, false)
            val imageView: ImageView = myview.findViewById(R.id.img_show) as ImageView
            // Renders a 128x128 image with a 10-pixel inset and black strokes. The same bitmap
            // serves as the preview, the saved file and the upload.
            val mybitmap = gesture.toBitmap(128, 128, 10, Color.BLACK)
            imageView.setImageBitmap(mybitmap)

            // build a new dialog
            val mybuilder = AlertDialog.Builder(this)

            // set the custom layout
            mybuilder.setView(myview)

            // add a button
            mybuilder.setPositiveButton("save") { dialog, which ->
                // save to local file
                if (myname.text.toString() == "") {
                    // The check matches only an exactly empty string, so a name of spaces passes.
                    // Any exception while building or showing this reminder is swallowed, and the
                    // user stays on the signature screen without saving.
                    try {
                        val builder = androidx.appcompat.app.AlertDialog.Builder(this@SignActivity)
                        builder.setTitle("Alert")
                        builder.setMessage("Please enter the customer name before sign.")
                        // Both buttons only dismiss the reminder. To save, the user must type a
                        // name and draw again.
                        builder.setPositiveButton("OK"
                        ) { dialog, which ->
                            dialog.dismiss()
                        }
                        builder.setNegativeButton("Cancel"
                        ) { dialog, which ->
                            dialog.dismiss()
                        }
                        val ad = builder.create()
                        ad.show()
                    } catch (e: Exception) {

                    }
                } else {
                    savesignature(mybitmap)
                }

            }
            mybuilder.setNegativeButton("cancel", null)

            // create & show the alert dialog
            mybuilder.show()
        }

        // Has to exist before savesignature runs, because updatedatabywebservice calls it on a
        // worker thread.
        myWebservice = WebService(this)
    } // end onCreate

    /**
     * Reads the delivery extras, writes the PNG, starts the upload, publishes the image to the
     * gallery, records the delivery and finishes with the name as result.
     */
    fun savesignature(mybitmap:Bitmap) {
        val myintent = intent
        val mybarcodestr = myintent.getStringExtra("barcode")
        runnumber = myintent.getStringExtra("runnumber")
        drivername = myintent.getStringExtra("drivername")
        // Defaults to 1 when the launching intent has no quantity extra.
        quantity = myintent.getIntExtra("quantity", 1)

        // A missing barcode extra yields nullSignature.png, because Kotlin renders null as "null"
        // in templates.
        val filename = "${mybarcodestr}Signature.png"
        connotenumber = mybarcodestr
        signfilename = "uploadimage/$filename"
        val file = File(filesDir, filename)

        try {
            val fos = FileOutputStream(file)
            // PNG is lossless, so the quality value 100 has no effect. If writing throws, the
            // upload is skipped but the gallery, record and finish steps still run.
            mybitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()

            // The upload thread recycles this bitmap after encoding it, so nothing after this call
            // may draw or compress mybitmap.
            uploadimagefile(mybitmap, filename)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val path = file.absolutePath
        try {
            // Copies the saved file into the shared image store by path. Only
            // FileNotFoundException is caught here.
            MediaStore.Images.Media.insertImage(contentResolver, path, filename, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        // Asks the media scanner to index the file so gallery apps can see it.
        this@SignActivity.sendBroadcast(intent)

        Toast.makeText(this, "save signature successfully", Toast.LENGTH_SHORT).show()

        // pass the name out
        customername = myname.text.toString()

        // customername and the other fields must be set before this call, because the worker
        // thread reads them later.
        updatedatabywebservice()

        // The caller receives the name under the key "name" with RESULT_OK. Threads started above
        // keep running after finish.
        val resultIntent = Intent()
        resultIntent.putExtra("name", myname.text.toString())
        setResult(RESULT_OK, resultIntent)
        finish()

    } // end savesignature

    /**
     * Sends a saved file over FTP on a new thread when a network is available; otherwise it only
     * shows a toast.
     */
    fun uploadfile(file:File, filename:String) {
        // judge internet exist or not
        if (NetWorkUtil.isNetworkAvailable(this)) {
            object : Thread() {
                override fun run() {
                    ftpupload(file, filename)
                }
            }.start()
        } else {
            Toast.makeText(this, "sorry, there is no internet", Toast.LENGTH_SHORT).show()
        }
    } // end uploadfile


    /**
     * Encodes the bitmap and calls the SOAP upload method on a worker thread, then posts the
     * outcome to handler.
     */
    fun uploadimagefile(mybitmap: Bitmap, filename:String) {
        // judge internet exist or not
        if (NetWorkUtil.isNetworkAvailable(this)) {
            object : Thread() {
                override fun run() {
                    // send soap
                    result = ""

                    val bos = ByteArrayOutputStream()
                    mybitmap!!.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    val byteArray = bos.toByteArray()
                    // Base64.DEFAULT wraps its output with line breaks, and the string is sent in
                    // that form.
                    val imageString = Base64.encodeToString(byteArray, Base64.DEFAULT)

                    Log.d("aaa", "uploadwebservice: byteArray.length = ${byteArray.size}")

                    // the bitmap is no longer needed once encoded
                    mybitmap.recycle()

                    try {
                        val request = SoapObject(nameSpace, uploadmethod)

                        // send parameter
                        request.addProperty("datastr", imageString)
                        request.addProperty("fileName", filename)

                        // set the method version of soap
                        val envelope =  SoapSerializationEnvelope(SoapEnvelope.VER11)

                        envelope.bodyOut = request
                        // dotNet makes ksoap2 encode parameters the way an ASMX service expects
                        // them.
                        envelope.dotNet = true
                        envelope.setOutputSoapObject(request)

                        val androidHttpTransport = HttpTransportSE(url)

                        Log.d("aaa", "uploadwebservice: prepare start upload web service")

                        // A blocking network call, which is why it runs off the main thread.
                        // Transport or fault errors go to the catch below.
                        androidHttpTransport.call(uploadsoapAction, envelope)

                        Log.d("aaa", "uploadwebservice: invoke upload Web Service successfully")

                        var rsp = envelope.bodyIn as SoapObject
                        Log.d("aaa", "uploadwebservice: receive upload web service response")

                        result = rsp.getProperty(0).toString()

                        // Only this exact reply text counts as success. Any other reply sends
                        // message 2.
                        if (result == "upload file successfully") {
                            this@SignActivity.handler.sendEmptyMessage(1)
                        } else {
                            this@SignActivity.handler.sendEmptyMessage(2)
                        }

                    Log.d("aaa", "uploadwebservice: finish upload web service " + result)

                } catch (e: Exception) {
                    // An exception posts no message, so uploadsuccessful keeps its earlier value.
                    Log.d("aaa", "uploadwebservice: invoke query Web Service failed ")
                    Log.d("aaa", "uploadwebservice: ${e.localizedMessage}")
                }
            }
            }.start()
        } else {
            Toast.makeText(this, "sorry, there is no internet", Toast.LENGTH_SHORT).show()
        }
    } // end function

    /**
     * Upserts the delivery record on a worker thread: a count above zero for the connote means
     * update, otherwise insert.
     */
    open fun updatedatabywebservice() {
        object : Thread() {
            override fun run() {
                // if search out barcode, so update the signfilename and customername.
                if (myWebservice.getQueryWebservice(connotenumber) > 0) {
                    Log.d("aaa", "run: find data")

                    myWebservice.getUpdateSignDataWebservice(
                        runnumber, drivername, connotenumber, quantity,
                        customername, signfilename
                    )
                } else {
                    Log.d("aaa", "run: not such data")

                    // if no barcode, so insert the barcode and signfilename, customername
                    myWebservice.getInsertSignDataWebservice(
                        runnumber, drivername, connotenumber, quantity,
                        customername, signfilename
                    )
                }
            }
        }.start()
    } // end updatedatabywebservice



    /**
     * Does the same query-then-update-or-insert as updatedatabywebservice, but directly through
     * DBUtil on its own thread.
     */
    fun updatedata() {
        queryreturnvalue = ""

        val myDBUtil = DBUtil(
            "db_user", "DB_PASSWORD"
        )

        val thread = Thread(Runnable {
            kotlin.run {
                Log.d("aaa", "run: connotenumber = $connotenumber")

                queryreturnvalue = myDBUtil.QueryBarcodeSQL(connotenumber)
                // The reply "ok" means the barcode already exists. Any other value leads to an
                // insert.
                if (queryreturnvalue == "ok") {
                    // exist, so update
                    Log.d("aaa", "run: queryreturnvalue = ok")

                    // so will pass the runnuymber, quantity and signfilename
                    returnvalue = myDBUtil.UpdateSignSQL(
                        runnumber, drivername, connotenumber, quantity, customername,
                        signfilename
                    )

                    Log.d("aaa", "run: returnvalue = $returnvalue")
                } else {
                    // not exist, so insert
                    Log.d("aaa", "run: returnvalue = $returnvalue")
                    returnvalue =
                        myDBUtil.InsertSignSQL(
                            runnumber, drivername, connotenumber,
                            quantity, customername, signfilename
                        )
                    // An empty string from the insert is logged as a null result.
                    if (returnvalue == "") {
                        Log.d("aaa", "run: result is null")
                    } else {
                        Log.d("aaa", "run: result is $returnvalue")
                    }
                }
            }
        })
        thread.start()
    } // end updatedata

    /**
     * Runs its messages on the main thread and turns the worker threads' codes into the
     * uploadsuccessful text.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                1 -> {
                    uploadsuccessful = "upload file successfully"
                }
                2 -> {
                    uploadsuccessful = "upload file failed"
                }
            }
        } // end handleMessage
    } // end object


    /**
     * Uploads the file to the fixed remote upload directory on FTP port 21. A true result from
     * FileTool posts message 1, and false posts 2. Only FileNotFoundException is caught, and it
     * posts no message.
     */
    private fun ftpupload(photoFile: File, filename: String) {
        try {
            val fis = FileInputStream(photoFile)
            val result = FileTool.uploadFile(
                "ftp.courier-host.example",
                21,
                "FTP_USER",
                "FTP_PASSWORD",
                "/httpdocs/CourierSystem/uploadimage/",
                filename,
                fis
            )
            if (result) {
                handler.sendEmptyMessage(1)
            } else {
                handler.sendEmptyMessage(2)
            }
        } catch (e: FileNotFoundException
        ) {
            e.printStackTrace()
        }
    } // end ftpupload
}
