/*
 * Lets a courier pick an ATL place from a fixed list and then photograph the delivery. When the
 * camera returns, the thumbnail is written as a PNG named after the barcode, uploaded as base64
 * through a SOAP call, and copied into the shared media store. A web-service lookup on the
 * consignment number then picks between inserting and updating the ATL record. The chosen place
 * goes back to the caller as the activity result. Network work runs on plain threads that read and
 * write the activity's fields, so those fields are shared between the main thread and the workers.
 */
package com.renrevik.courierassistant

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

class AtlActivity : AppCompatActivity() {
    private var atllistview: ListView? = null
    private var mAdapter: HightKeywordsAdapter? = null
    /**
     * Null until a row is tapped; takephoto refuses to open the camera while it is null, and its
     * text is both sent to the server and returned to the caller.
     */
    private var atlposition: String? = null
    /**
     * These four are read from the launching intent only once a photo comes back, and then feed
     * the record written by updatedatabywebservice.
     */
    private var runnumber: String = ""
    private var drivername: String = ""
    private var quantity = 0
    private var connotenumber: String = ""
    /**
     * Server-side path of the image: barcode "C123" gives "uploadimage/C123ATL.png".
     */
    private var atlfilename: String = ""
    private var returnvalue: String = ""
    /**
     * Written by the upload thread with the first property of the SOAP reply.
     */
    private var result: String = ""
    /**
     * Set on the main thread by handler from the upload outcome.
     */
    private var uploadsuccessful: String = ""
    private var myWebservice: WebService? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_atl)
        atllistview = findViewById<View>(R.id.atlListView) as ListView
        // Fills dataList before the adapter wraps it, so the list shows the ten reasons.
        initListViewData()
        mAdapter = HightKeywordsAdapter(this, dataList!!)
        atllistview!!.adapter = mAdapter
        atllistview!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                atlposition = "" + atllistview!!.getItemAtPosition(position)
                mAdapter!!.setSelectItem(position)
            }
        // Created here and later used from the background thread in updatedatabywebservice.
        myWebservice = WebService(this@AtlActivity)
    }

    private fun initListViewData() {
        for (i in reasonlist.indices) {
            dataList!!.add(reasonlist[i])
        }
    }

    /**
     * Property initializers run when the activity object is constructed, so this list already
     * exists when onCreate calls initListViewData, even though it is declared below.
     */
    private val dataList: MutableList<String>? = ArrayList()
    private val reasonlist = arrayOf(
        "leave at front door",
        "leave at back door",
        "leave at unit door",
        "leave in garage",
        "leave in mailbox",
        "leave at left side of house",
        "leave at right side of house",
        "leave at concierge",
        "leave at reception",
        "other place"
    )

    fun takephoto(view: View?) {
        // A place must be chosen first, because it is part of the record and of the result.
        if (atlposition == null) {
            Toast.makeText(this, "please choose a place", Toast.LENGTH_SHORT).show()
            return
        }
        val imageCaptureIntent =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no EXTRA_OUTPUT set, the camera app returns a thumbnail Bitmap in the result's
        // "data" extra, which onActivityResult reads.
        startActivityForResult(imageCaptureIntent, REQUEST_CODE_TAKEPHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as a cancelled capture, does nothing and the activity stays
        // open.
        if (requestCode == REQUEST_CODE_TAKEPHOTO && resultCode == RESULT_OK) {
            val bitmap = data?.extras?.get("data") as Bitmap
            // intent is the one that started this activity, not the camera result in data.
            val barcode = intent.getStringExtra("barcode")
            // Prefixing with an empty string turns a missing extra into the text "null" instead of
            // a null value.
            runnumber = "" + intent.getStringExtra("runnumber")
            drivername = "" + intent.getStringExtra("drivername")
            quantity = intent.getIntExtra("quantity", 1)
            // Without a barcode, connotenumber keeps whatever value it had before.
            if (barcode != null) {
                connotenumber = barcode
            }

            // Barcode "C123" gives "C123ATL.png"; a null barcode gives "nullATL.png".
            val fileName = barcode + "ATL" + ".png"
            atlfilename = "uploadimage/$fileName"
            val file = File(filesDir, fileName)
            try {
                val outStream =
                    FileOutputStream(file)
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                outStream.flush()
                outStream.close()
                // The upload starts only if the local write did not throw; it runs on its own
                // thread, so this call returns at once.
                uploadimagefile(bitmap, fileName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val path = file.absolutePath
            //保存图片后发送广播通知更新数据库
            try {
                // Copies the saved file into the shared image collection under the same name.
                MediaStore.Images.Media.insertImage(
                    contentResolver,
                    path,
                    fileName,
                    null
                )
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            val intent1 = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent1.data = Uri.fromFile(file)
            sendBroadcast(intent1)
            Toast.makeText(this, "save atl successfully", Toast.LENGTH_SHORT).show()
            // Starts without waiting for the image upload, so the record can be written before the
            // file reaches the server.
            updatedatabywebservice()
            val intent2 = Intent()
            // The caller receives the chosen place under "atlposition".
            intent2.putExtra("atlposition", atlposition)
            Log.d("aaa", "onActivityResult: atlposition = $atlposition")
            setResult(RESULT_OK, intent2)
            finish()
        }
    }

    /**
     * Runs ftpupload on a new thread when NetWorkUtil reports a connection; otherwise it only
     * shows a toast, and the caller gets no result either way.
     */
    fun uploadfile(file: File, filename: String) {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            val thread: Thread = object : Thread() {
                override fun run() {
                    ftpupload(file, filename)
                }
            }
            thread.start()
        } else {
            Toast.makeText(this, "sorry, there is no internet", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Re-encodes the bitmap as PNG and then as base64 on a worker thread, calls the
     * UploadCourierImageFile SOAP method with the data and file name, and reports the outcome to
     * handler as message 1 or 2.
     */
    fun uploadimagefile(mybitmap: Bitmap, filename: String?) {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            val thread: Thread = object : Thread() {
                override fun run() {
                    // Cleared first, so a failed call leaves result empty rather than holding an
                    // older reply.
                    result = ""
                    val baos = ByteArrayOutputStream()
                    mybitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    val byteArray = baos.toByteArray()
                    // Flag 0 is Base64.DEFAULT, which wraps the output into lines.
                    val mybase64 = Base64.encodeToString(byteArray, 0) //result is a string
                    Log.d("aaa", "uploadwebservice: byteArray.length = " + byteArray.size)
                    // The disk copy was written before this thread started, so the bitmap is no
                    // longer needed once it is encoded.
                    mybitmap.recycle()
                    try {
                        val rpc = SoapObject(nameSpace, uploadmethod)
                        rpc.addProperty("datastr", mybase64)
                        rpc.addProperty("fileName", filename)
                        val envelope =
                            SoapSerializationEnvelope(SoapEnvelope.VER11)
                        envelope.bodyOut = rpc
                        // Marks the envelope for a .NET web service, which is what the .asmx
                        // endpoint in url expects.
                        envelope.dotNet = true
                        envelope.setOutputSoapObject(rpc)
                        val transport =
                            HttpTransportSE(url)
                        Log.d("aaa", "uploadwebservice: prepare start upload web service")
                        transport.call(uploadsoapAction, envelope)
                        Log.d("aaa", "uploadwebservice: invoke upload Web Service successfully")
                        val response: SoapObject = envelope.bodyIn as SoapObject
                        Log.d("aaa", "uploadwebservice: receive upload web service response")
                        // Only the first property of the reply is read, as text.
                        result = response.getProperty(0).toString()
                        // Only this exact text counts as success; any other reply is treated as a
                        // failure.
                        if (result == "upload file successfully") {
                            handler.sendEmptyMessage(1)
                        } else {
                            handler.sendEmptyMessage(2)
                        }
                        Log.d(
                            "aaa",
                            "uploadwebservice: finish upload web service $result"
                        )
                    } catch (e: Exception) {
                        Log.d("aaa", "uploadwebservice: invoke query Web Service failed ")
                        Log.d("aaa", "uploadwebservice: " + e.localizedMessage)
                    }
                }
            }
            thread.start()
        } else {
            Toast.makeText(this, "sorry, there is no internet", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to the main looper and handleMessage runs there.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> uploadsuccessful = "upload file successfully"
                2 -> uploadsuccessful = "upload file failed"
            }
        }
    }

    /**
     * A query result of 0 leads to the insert; any other value, including null when myWebservice
     * is unset, takes the update branch.
     */
    fun updatedatabywebservice() {
        val updatethread: Thread = object : Thread() {
            override fun run() {
                if (myWebservice?.getQueryWebservice(connotenumber) == 0) {
                    myWebservice?.getInsertAtlDataWebservice(
                        runnumber,
                        drivername,
                        connotenumber,
                        quantity,
                        atlposition,
                        atlfilename
                    )
                } else {
                    myWebservice?.getUpdateAtlDataWebservice(
                        runnumber,
                        drivername,
                        connotenumber,
                        quantity,
                        atlposition,
                        atlfilename
                    )
                }
            }
        }
        updatethread.start()
    }

    private var queryreturnvalue = ""
    /**
     * Same insert-or-update choice as updatedatabywebservice, but through DBUtil SQL calls: the
     * "ok" check on the barcode query selects UpdateATLSQL, and anything else leads to
     * InsertATLSQL.
     */
    fun updatedata() {
        queryreturnvalue = ""
        val dbutil = DBUtil("dbuser", "DB_PASSWORD")
        val thread: Thread = object : Thread() {
            override fun run() {
                Log.d("aaa", "run: connotenumber = $connotenumber")
                queryreturnvalue = dbutil.QueryBarcodeSQL(connotenumber)
                if (queryreturnvalue === "ok") {
                    Log.d("aaa", "run: queryreturnvalue = ok")
                    returnvalue = dbutil.UpdateATLSQL(
                        runnumber,
                        drivername,
                        connotenumber,
                        quantity,
                        atlposition,
                        atlfilename
                    )
                    Log.d("aaa", "run: returnvalue = $returnvalue")
                } else {
                    Log.d("aaa", "run: returnvalue = $returnvalue")
                    returnvalue = dbutil.InsertATLSQL(
                        runnumber,
                        drivername,
                        connotenumber,
                        quantity,
                        atlposition,
                        atlfilename
                    )
                    if (returnvalue === "") {
                        Log.d("aaa", "run: result is null")
                    } else {
                        Log.d("aaa", "run: result is $returnvalue")
                    }
                }
            }
        }
        thread.start()
    }

    /**
     * Always inserts a new ATL row through DBUtil, with no lookup first, and only logs the reply.
     */
    fun insertdata() {
        val dbutil = DBUtil("dbuser", "DB_PASSWORD")
        val thread: Thread = object : Thread() {
            override fun run() {
                returnvalue = dbutil.InsertATLSQL(
                    runnumber,
                    drivername,
                    connotenumber,
                    quantity,
                    atlposition,
                    atlfilename
                )
                if (returnvalue === "") {
                    Log.d("aaa", "run: result is null")
                } else {
                    Log.d("aaa", "run: result is $returnvalue")
                }
            }
        }
        thread.start()
    }

    /**
     * Streams the file to the fixed FTP host on port 21 into the uploadimage folder; the outcome
     * is only logged, and only FileNotFoundException is caught here.
     */
    private fun ftpupload(photoFile: File, filename: String) {
        var fileInputStream: InputStream? = null
        try {
            fileInputStream = FileInputStream(photoFile)
            if (FileTool.uploadFile(
                    "ftp.courier.example", 21,
                    "FTP_USER", "FTP_PASSWORD",
                    "/httpdocs/CourierSystem/uploadimage/", filename, fileInputStream
                )
            ) {
                Log.d("aaa", "ftpupload: upload successfully")
            } else {
                Log.d("aaa", "ftpupload: upload failed")
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Lets onActivityResult tell the camera result apart from any other request.
         */
        private const val REQUEST_CODE_TAKEPHOTO = 30
        private const val url = "https://www.courier.example/querydata.asmx"
        private const val nameSpace = "https://www.courier.example/querydata"
        private const val uploadmethod = "UploadCourierImageFile"
        /**
         * The SOAP action is nameSpace followed by "/" and uploadmethod.
         */
        private const val uploadsoapAction =
            "https://www.courier.example/querydata/UploadCourierImageFile"
    }
}
