/*
 * Lets a courier choose where an authority-to-leave pickup happened, photograph it and record it.
 * A tap on a list row stores the row text in atlposition and highlights it. takephoto then opens
 * the camera. onActivityResult saves the returned bitmap as a PNG in app storage, starts a
 * background SOAP upload of it, adds it to the gallery and starts a background insert-or-update of
 * the pickup record through WebService. It then returns atlposition to the caller and finishes,
 * without waiting for either thread; the upload thread reports back only through handler, which
 * sets uploadsuccessful.
 */
package com.renrevik.courierassistant

import android.annotation.SuppressLint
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
import android.widget.TextView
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

class PickupAtlActivity : AppCompatActivity() {

    //listview Adapter
    private lateinit var mAdapter: HightKeywordsAdapter
    // 填充TextView
    private val reasonlist = arrayOf(
        "pickup at front door",
        "pickup at back door",
        "pickup at unit door",
        "pickup in garage",
        "pickup in mailbox",
        "pickup at left side of house",
        "pickup at right side of house",
        "pickup at concierge",
        "pickup at reception",
        "pickup at other place")
    // 数据源
    private val dataList: MutableList<String> = ArrayList()
    // listview
    private lateinit var atllistview:ListView
    // 启动activity接收的返回值
    private var atlposition:String? = null
    /**
     * These are filled from the launching intent only when a photo result arrives, and the
     * background save threads read them afterwards.
     */
    private var runnumber: String? = ""
    private var drivername: String? = ""
    private var connotenumber:String? = ""
    /**
     * Server-side path of the photo, "uploadimage/" plus the local file name, sent as the image
     * field of the pickup record.
     */
    private var atlfilename:String = ""
    private var quantity:Int = 0
    private var returnvalue:String = ""
    private var queryreturnvalue:String = ""
    //MyWebService
    private lateinit var myWebservice:WebService

    /**
     * Matched in onActivityResult so that only results from the camera launch in takephoto are
     * handled.
     */
    private val REQUEST_CODE_TAKEPHOTO = 30
    private var result: String = ""
    private var uploadsuccessful:String = ""
    /**
     * The upload builds its SOAP request from nameSpace and uploadmethod, posts it to url and
     * sends uploadsoapAction as the SOAP action.
     */
    companion object { // 静态变量
        private const val nameSpace = "https://service.example/querydata"
        private const val uploadmethod = "UploadCourierImageFile"
        private const val uploadsoapAction =
            "https://service.example/querydata/UploadCourierImageFile"
        private const val url = "https://service.example/querydata.asmx"
    }

    /**
     * Created on the main thread, so the no-argument Handler binds to its looper and handleMessage
     * runs there. what 1 comes from the exact success reply and 2 from any other reply; a failed
     * call sends nothing, so uploadsuccessful keeps its earlier value.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler =  object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1                    // 接收到更新成功的消息
                -> {
                    uploadsuccessful = "upload file successfully"

                }
                2 -> {
                    uploadsuccessful = "upload file failed"

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pickup_atl)

        //给监听listview的点击事件的变量赋值
        atllistview = findViewById<View>(R.id.pickupatlListView) as ListView
        //将数组数据添加到数据源中
        initListViewData()
        //创建一个Adapter
        mAdapter = HightKeywordsAdapter(
            this@PickupAtlActivity, // Context
            dataList // 数据源
        )
        atllistview.adapter = mAdapter
        // Stores the tapped row's text, for example "pickup in garage", and redraws the list so
        // the adapter can mark the selected position; before any tap atlposition stays null.
        atllistview.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                atlposition =   "" + atllistview.getItemAtPosition(position)
                mAdapter.setSelectItem(position)
                mAdapter.notifyDataSetInvalidated()
            }

        // MyWebService 实例
        myWebservice = WebService(this)

    }

    private fun initListViewData() { // 添加数据
        for (index in reasonlist.indices) {
            dataList.add(  reasonlist[index] )
        }
    }

    /**
     * Called from the layout with the tapped view; without a chosen place it only shows a message.
     * The capture intent sets no output location, so the camera app returns a small bitmap in the
     * "data" extra.
     */
    fun takephoto(view: View){
        if (atlposition == null) {
            Toast.makeText(this, "please choose a place", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        startActivityForResult(intent, REQUEST_CODE_TAKEPHOTO)
    }

    class ViewHolder {
        var tv_name // listview的内容
                : TextView? = null
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TAKEPHOTO && resultCode == RESULT_OK) {
            val extras = data!!.extras
            val bitmap = extras!!["data"] as Bitmap?
            val myintent =  getIntent()
            val barcode = myintent.getStringExtra("barcode")
            runnumber = myintent.getStringExtra("runnumber")
            drivername = myintent.getStringExtra("drivername")
            // Defaults to 1 when the launching intent carries no quantity.
            quantity = myintent.getIntExtra("quantity",1)
            connotenumber = barcode
            // For barcode "ABC123" the local file is "ABC123PickupATL.png" and atlfilename becomes
            // "uploadimage/ABC123PickupATL.png".
            val cameraFileName = barcode + "PickupATL.png"
            atlfilename = "uploadimage/"+cameraFileName
            val photoFile = File(filesDir, cameraFileName)
            try {
                // use closes the stream even if compress throws; PNG is lossless, so the quality
                // value 100 has no effect.
                FileOutputStream(photoFile).use { outputStream ->
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    outputStream.flush()
                }
                // The upload starts only if the local write did not throw. Any exception above
                // skips it and the steps below, and the screen stays open for another photo.
                uploadimagefile(bitmap,cameraFileName)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, "save atl failed", Toast.LENGTH_SHORT).show()
                return
            }
            try {
                // Copies the saved PNG into the shared image collection; a missing file is only
                // logged and the flow goes on to the scan and save.
                MediaStore.Images.Media.insertImage(
                    this.contentResolver,
                    photoFile.absolutePath, cameraFileName, null)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // save Picture to photo system
            val uri = Uri.fromFile(photoFile)
            // Asks the media scanner to index the app-storage file by its file URI.
            val intent1 = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent1.data = uri
            sendBroadcast(intent1)
            Toast.makeText(this, "save atl successfully", Toast.LENGTH_SHORT).show()
            // Starts the record save in the background; the toast above and finish below run
            // without waiting for it or for the upload.
            updatedatabywebservice()
            val intent = Intent()
            // The caller reads the chosen place under the key "atlposition".
            intent.putExtra("atlposition",atlposition)
            Log.d("aaa", "onActivityResult: atlposition = " + atlposition)
            setResult(RESULT_OK,intent)
            finish()
        }
    }
    /**
     * Works only when the network check passes; otherwise it shows a toast and the photo stays
     * only in local storage. The worker encodes the bitmap to PNG again, Base64-encodes it and
     * recycles the bitmap. The file write in onActivityResult has already finished before this is
     * called, so the recycle does not affect it.
     */
    fun uploadimagefile(mybitmap:Bitmap?,filename:String?){
        val netValue = NetWorkUtil.isNetworkAvailable(this)
        if(netValue) {
            val uploadthread = object : Thread() {
                override fun run() {
                    result = ""
                    val baos = ByteArrayOutputStream()
                    mybitmap!!.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    val byteArray = baos.toByteArray()
                    // Base64.DEFAULT breaks the output into lines; the whole string is sent as the
                    // datastr property.
                    val imageString: String = Base64.encodeToString(byteArray, Base64.DEFAULT)
                    Log.d("aaa", "uploadwebservice: byteArray.length = " + byteArray.size)
                    mybitmap.recycle()
                    try {
                        val rpc = SoapObject(nameSpace, uploadmethod)
                        //供调用的方法传递的参数
                        rpc.addProperty("datastr", imageString)
                        // fileName is the bare local name such as "ABC123PickupATL.png", without
                        // the uploadimage/ prefix that atlfilename carries.
                        rpc.addProperty("fileName", filename)
                        val envelope =
                            SoapSerializationEnvelope(SoapEnvelope.VER11)
                        envelope.bodyOut = rpc
                        //设置是否调用的是.net开发的WebService
                        envelope.dotNet = true
                        envelope.setOutputSoapObject(rpc)
                        val transport = HttpTransportSE(url)
                        Log.d("aaa", "uploadwebservice: prepare start upload web service")
                        //调用WebService
                        transport.call(uploadsoapAction, envelope)
                        Log.d("aaa", "uploadwebservice: invoke upload Web Service successfully")
                        //获取返回的数据
                        val response = envelope.bodyIn as SoapObject
                        Log.d("aaa", "uploadwebservice: receive upload web service response")
                        //获取返回的结果
                        result = response.getProperty(0).toString()
                        if (result == "upload file successfully") {
                            handler.sendEmptyMessage(1) //上传成功
                        } else {
                            handler.sendEmptyMessage(2) //上传失败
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
            uploadthread.start()
        } else {
            Toast
                .makeText(this, "sorry, there is no internet", Toast.LENGTH_SHORT)
                .show()
        }
    }
    /**
     * Sends the file by FTP on a new thread when the network check passes; otherwise it only shows
     * a toast.
     */
    fun uploadfile(file:File,filename:String){
        val netValue = NetWorkUtil.isNetworkAvailable(this)
        if(netValue) {
            val thread = object : Thread() {
                override fun run() {
                    ftpupload(file,filename)
                }
            }
            //启动线程
            thread.start()
        } else {
            Toast
                .makeText(this, "sorry, there is no internet", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Looks up the consignment through WebService on one thread. A query result of 0 inserts a new
     * pickup record and any other value updates the existing one. Both calls pass atlposition and
     * atlfilename and null for the other optional fields.
     */
    fun updatedatabywebservice(){
        val thread = object : Thread() {
            override fun run() {
                val queryvalue = myWebservice.getQueryPickupWebservice(connotenumber)
                if (queryvalue == 0) {
                    myWebservice.getInsertPickupDataWebservice(
                        runnumber,
                        drivername,
                        connotenumber,
                        quantity,
                        null,
                        atlposition,
                        null,
                        atlfilename
                    )
                } else {
                    myWebservice.getUpdatePickupDataWebservice(
                        runnumber,
                        drivername,
                        connotenumber,
                        quantity,
                        null,
                        atlposition,
                        null,
                        atlfilename
                    )
                }
            }
        }
        //启动线程
        thread.start()
    }

    /**
     * Writes the pickup record directly through DBUtil on a new thread and stores the returned
     * text in returnvalue; an empty return is logged as null.
     */
    fun updatedata(){
        queryreturnvalue = ""
        val myclient = DBUtil("DB_USER", "DB_PASSWORD")
        //创建一个线程访问数据库
        val thread = Thread {
            Log.d("aaa", "run: connotenumber = " + connotenumber)
            // 调用DBUtil类的方法
            val result = myclient.InsertPickupAtlSQL(runnumber,drivername,connotenumber,quantity,atlposition,atlfilename)
            returnvalue = result
            if (result == "") { // 如果返回数据为空
                Log.d("aaa", "run: result is null")
            } else {
                Log.d("aaa", "run: result is $result")
            }
        }
        //启动线程
        thread.start()
    }

    /**
     * Opens the photo file and sends it to port 21 into the uploadimage directory under the given
     * name. Only a missing file is caught, and the outcome is only logged.
     */
    private fun ftpupload(photoFile: File,filename: String) {
        try {
            val inputStream: InputStream = FileInputStream(photoFile)
            val flag = FileTool.uploadFile(
                "ftp.service.example",21, "FTP_USER",
                "FTP_PASSWORD", "/httpdocs/CourierSystem/uploadimage/", filename, inputStream)
            if (flag) {
                Log.d("aaa", "ftpupload: upload successfully")
            } else {
                Log.d("aaa", "ftpupload: upload failed")
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }

}
