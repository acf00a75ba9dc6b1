/*
 * Lets the user set a chat username, password and avatar, keeps them through SharedHelper and
 * sends them to a SOAP web service. An avatar picked from the gallery or taken with the camera
 * reaches onActivityResult, and saveimage writes it as a PNG into the app's files directory.
 * saveimage then records the file path and starts a background upload of the base64-encoded image.
 * The save button stores the name, password and file name, then on a worker thread calls the
 * insert service with a location built from that file name. Both service calls report success
 * through the Handler as toasts, while onStart refills the fields and onResume redisplays the
 * stored image.
 */
package com.renrevik.courierassistant

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException

import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

class ChatroomSettingActivity : AppCompatActivity() {
    private lateinit var backButton: Button
    private lateinit var sharedHelper: SharedHelper
    private var mContext: Context? = null
    private lateinit var selectButton: Button
    private lateinit var cameraButton: Button

    private lateinit var chatImageView: ImageView
    private lateinit var saveButton: Button

    private lateinit var usernameEditText: EditText
    private lateinit var passwordEditText: EditText
    /**
     * Set by saveimage to the PNG under filesDir that holds the current avatar.
     */
    private var currentImageFile: File? = null
    /**
     * Read from the edit text both on save and in saveimage, and later read by getinsertwebservice
     * on a worker thread.
     */
    private var username: String = ""
    private var password: String? = null
    private var imageUri: Uri? = null
    /**
     * Built by getinsertwebservice as "uploadimage/" plus the file name; it keeps its old value
     * when imagefileName is "".
     */
    private var imageLocation: String = ""
    private var imageFilePath: String = ""
    /**
     * Shared by saveimage, the save button and both service calls, so whichever of them set it
     * last decides the name that is sent.
     */
    private var imagefileName: String = ""

    private var startActivity: ActivityResultLauncher<*>? = null
    /**
     * Request codes that onActivityResult matches to tell a gallery pick from a camera shot.
     */
    private  val pickImage = 100
    private  val takephoto = 200

    private var isPhoto = false
    val TAG = "ChatroomSettingActivity"

    /**
     * setContentView must come before bindview, because findViewById only finds views once the
     * layout is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chatroom_setting)
        mContext = applicationContext
        sharedHelper = SharedHelper(mContext!!)

        bindview()
    }

    fun bindview() {
        chatImageView = findViewById(R.id.chatImageView)
        saveButton = findViewById(R.id.saveButton)
        backButton = findViewById(R.id.backButton)
        selectButton = findViewById(R.id.selectButton)
        cameraButton = findViewById(R.id.cameraButton)
        usernameEditText = findViewById(R.id.usernameEditText)
        passwordEditText = findViewById(R.id.passwordEditText)
        saveButton.setOnClickListener {
            username = usernameEditText.text.toString()
            password = passwordEditText.text.toString()

            // An empty username stops the save: nothing is stored and no service is called.
            if (username == "") {
                Toast.makeText(this,"Please input username before save data",Toast.LENGTH_LONG).show()
            } else {
                val map: Map<String,String?> = sharedHelper.readchat()
                // The first save keeps the name of an avatar saveimage has uploaded, or else creates
                // one from the username and the current millis, e.g. "bob" + 1234 gives
                // "bob1234.png". Later saves reuse the stored name.
                if (map.get("chatfilename").isNullOrEmpty()) {
                    if (imagefileName == "") imagefileName = username + System.currentTimeMillis() + ".png"
                    sharedHelper.savechat(username, password,imagefileName)
                } else {
                    imagefileName = map.get("chatfilename").toString()
                    sharedHelper.savechat(username, password,imagefileName)
                }
                Log.d(TAG, "bindview: imagefileName = $imagefileName")
                // imageFilePath stays "" until saveimage has run in this activity instance; the
                // stored path is then kept.
                if (imageFilePath != "") sharedHelper.savechat( imageFilePath)

                // The SOAP call blocks on the network, which Android does not allow on the main
                // thread. A failure here is only printed and is not retried.
                object : Thread() {
                    override fun run() {
                        try {
                            getinsertwebservice()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }.start()
            }
        }

        backButton.setOnClickListener {
            finish()
        }
        selectButton.setOnClickListener {
            isPhoto = true
            val gallery =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // The picked image comes back in onActivityResult under request code pickImage.
            startActivityForResult(gallery, pickImage)
        }
        cameraButton.setOnClickListener {
            isPhoto = false
            // With no output extra, the camera app returns only a small thumbnail Bitmap in the
            // "data" extra.
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(cameraIntent, takephoto)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both branches need RESULT_OK, so a cancelled pick or shot changes nothing.
        if (resultCode == RESULT_OK && requestCode == pickImage) {
            imageUri = data?.data
            chatImageView.setImageURI(imageUri)
            Thread.sleep(1000)
            // The bitmap is taken from the view's drawing cache, so its size is the view's
            // rendered size and not that of the source image.
            chatImageView.setDrawingCacheEnabled(true)
            val bitmap : Bitmap = Bitmap.createBitmap((chatImageView. drawingCache))
            chatImageView.setDrawingCacheEnabled(false)
            saveimage(bitmap)
        } else if (resultCode == RESULT_OK && requestCode == takephoto) {
            // A camera result without an Intent is ignored.
            data ?: return

            var bitmap = data.extras?.get("data")
            bitmap = Bitmap.createBitmap(bitmap as Bitmap)

            chatImageView.setImageBitmap(bitmap)
            saveimage(bitmap)
        }
    }

   /**
    * With an empty username it only shows a toast and writes no file, because the username is
    * needed to name the PNG.
    */
   fun saveimage(bitmap: Bitmap) {
       username = usernameEditText.text.toString()
       if (username == "" ) {
           Toast.makeText(this, "Please input username", Toast.LENGTH_LONG).show()
           Log.d("aaa", "saveimage: imagefileName = $imagefileName")
       } else {

           val map: Map<String, String?> = sharedHelper.readchat()
           // The name becomes username + ".png", e.g. "bob.png", unless the save button has
           // stored a "chatfilename". It then overwrites imagefileName used by the insert call.
           if (map.get("chatfilename").isNullOrEmpty()) {
               imagefileName = username + ".png"
           } else {
               imagefileName = map.get("chatfilename").toString()
           }
           Log.d("aaa", "saveimage: imagefileName = $imagefileName")
           // The file lives in app-internal storage. A second save under the same name overwrites
           // the earlier image.
           val fileDir: File = filesDir
           currentImageFile = File(fileDir, imagefileName)
           if (!currentImageFile!!.exists()) {
               try {
                   currentImageFile!!.createNewFile()
               } catch (e: IOException) {
                   e.printStackTrace()
               }
           }
           Log.d("aaa", "saveimage: " + currentImageFile!!.absolutePath)


           // The path is stored before the bitmap is written, so it is kept even if the compress
           // or upload below throws.
           imageFilePath = currentImageFile!!.absolutePath
           sharedHelper.savechat(imageFilePath)
           Log.d("aaa", "saveimage: imageFilePath = $imageFilePath")
           var out : FileOutputStream? = null
           try {
               // The bitmap is written to disk first, because uploadimagefile's thread recycles it
               // after encoding it.
               out = FileOutputStream( currentImageFile!!.absolutePath)
               bitmap.compress(Bitmap.CompressFormat.PNG,100,out)
               uploadimagefile(bitmap,imagefileName)  // PNG is a lossless format, the compression factor (100) is ignored
           } catch (e: Exception) {
               e.printStackTrace()
           } finally {
               try {
                   out?.flush()
                   out?.close()
               } catch (e: IOException) {
                   e.printStackTrace()
               }
           }

       }
    }

    private fun getImagePath(uri: Uri?, selection: String?): String? {
        var path: String? = null
        // get picture url by uri and condition
        var cursor: Cursor? = contentResolver.query(uri!!, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

    /**
     * A null or empty path shows a toast instead. A file that cannot be decoded gives a null
     * bitmap, which clears the view.
     */
    private fun displayImage(imagePath: String?) {
        if (imagePath != null && imagePath!= "") {
            val bitmap = BitmapFactory.decodeFile(imagePath)
            chatImageView.setImageBitmap(bitmap)
        } else {
            Toast.makeText(this, "fail to display image", Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveImageSecond(imagePath: String?) {
        if (imagePath != null && imagePath != "") {
            val bitmap = BitmapFactory.decodeFile(imagePath)
            chatImageView.setImageBitmap(bitmap)
            sharedHelper.savechat(imagePath)
            Log.d("aaa", "saveImageSecond: imagePath = $imagePath")
        } else {
            Toast.makeText(this, "fail to display image", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on every return to the screen. With no stored path it shows the "fail to display image"
     * toast.
     */
    override fun onResume() {
        super.onResume()

        val chatimagepath : String? = sharedHelper.getchatimagepath()
        displayImage(chatimagepath)
    }

    /**
     * Fields are filled only when both a username and a password are stored; if one is missing,
     * both stay as typed.
     */
    override fun onStart() {
        super.onStart()
        val map: Map<String,String?> = sharedHelper.readchat()
        if (!map.get("chatusername").isNullOrEmpty() && !map.get("chatpassword").isNullOrEmpty()) {
            usernameEditText.setText(map.get("chatusername"))
            passwordEditText.setText(map.get("chatpassword"))
        }
    }

    /**
     * Written by both the insert and upload threads, so a concurrent call can overwrite the
     * other's reply.
     */
    private var result : String? = null
    @Throws(ParseException::class)
    fun getinsertwebservice() {
        result = ""
        // For example, "bob1234.png" gives "uploadimage/bob1234.png".
        if (imagefileName != "") imageLocation = "uploadimage/" + imagefileName
        try {
            // The three properties are sent as elements of the InsertChatUserData request in the
            // service namespace.
            val request: SoapObject = SoapObject(nameSpace, insertmethod)
            request.addProperty("UserName", username)
            request.addProperty("Password", password)
            request.addProperty("ImageLocation", imageLocation)

            val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            // dotNet makes ksoap2 encode the request the way .NET ASMX services expect.
            envelope.dotNet = true
            envelope.bodyOut = request
            envelope.setOutputSoapObject(request)

            val se: HttpTransportSE = HttpTransportSE(url)
            Log.d("aaa", "getinsertwebservice: prepare start insert web service")
            // Blocks until the reply arrives, which is why this method is only started from a
            // worker thread.
            se.call(insertsoapAction, envelope)
            Log.d("aaa", "getinsertwebservice: invoke insert Web Service successfully")

            // A reply body that is not a SoapObject makes this cast throw, and the catch below
            // only logs it.
            val response1: SoapObject = envelope.bodyIn as SoapObject
            Log.d("aaa", "getinsertwebservice: receive insert web service response")
            result = response1.getProperty(0).toString()
            // indexOf must be above 0, so the word has to appear after the first character. For
            // example, "insert successfully" gives 7 and posts message 2, while a reply that
            // starts with "successfully" shows no toast.
            if (result!!.indexOf("successfully") > 0) {
                handler.sendEmptyMessage(2)
            }

            Log.d("aaa", "getinsertwebservice: finish insert web service")
        } catch (e: Exception) {
            Log.d("aaa", "getinsertwebservice: invoke insert Web Service failed " + e.localizedMessage)
        }
    }

    /**
     * The Handler is built with the activity, so handleMessage runs on that thread's looper and
     * the worker threads can show toasts through it. Code 1 means upload success and code 2 means
     * insert success; any other code is ignored.
     */
    private val handler = object : Handler() {
        override fun handleMessage(message: Message) {
            when (message.what) {
                1 -> Toast.makeText(this@ChatroomSettingActivity,"get upload web service successfully",Toast.LENGTH_SHORT).show()

                2 -> Toast.makeText(
                    this@ChatroomSettingActivity,"get insert web service successfully", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Without a network it only shows a toast and nothing is uploaded. With a network it returns
     * at once, and the upload runs on its own thread.
     */
    fun uploadimagefile(bitmap: Bitmap, filename: String) {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            object : Thread() {
                override fun run() {
                    result = ""
                    var baos = ByteArrayOutputStream()
                    // The image is encoded to PNG again in memory. Base64.DEFAULT wraps lines, so
                    // the string sent contains line breaks.
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,baos)
                    var bytes: ByteArray = baos.toByteArray()
                    var content: String = Base64.encodeToString(bytes, Base64.DEFAULT)
                    Log.d("aaa", "uploadwebservice: byteArray.length = " + bytes.size)
                    // After recycle the bitmap can no longer be drawn or compressed, so every use
                    // of it must come before this line.
                    bitmap.recycle()

                    try {
                        val request: SoapObject = SoapObject(nameSpace, uploadmethod)
                        // The server receives the base64 text and the bare file name, which the
                        // insert call later refers to as "uploadimage/" plus that name.
                        request.addProperty("datastr", content)
                        request.addProperty("fileName", filename)

                        val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
                        envelope.dotNet = true
                        envelope.bodyOut = request
                        envelope.setOutputSoapObject(request)

                        val se: HttpTransportSE = HttpTransportSE(url)
                        Log.d("aaa", "uploadwebservice: prepare start upload web service")
                        se.call(uploadsoapAction, envelope)
                        Log.d("aaa", "uploadwebservice: invoke upload Web Service successfully")

                        val response2: SoapObject = envelope.bodyIn as SoapObject
                        Log.d("aaa", "uploadwebservice: receive upload web service response")
                        result = response2.getProperty(0).toString()
                        // Message 1 shows the upload toast; any other reply is only logged below.
                        if (result == "upload file successfully") {
                            handler.sendEmptyMessage(1)
                        }
                        Log.d("aaa", "uploadwebservice: finish upload web service $result")
                    } catch (e: Exception) {
                        Log.d("aaa", "uploadwebservice: invoke query Web Service failed ")
                        Log.d("aaa", "uploadwebservice: ${e.localizedMessage}")
                    }

                }
            }.start()
        } else {
            Toast.makeText(this, "sorry, there is no internet", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val CHOOSE_PHOTO = 2
        private val nameSpace = "https://service.example/querydata" // 命名空间地址
        private val url = "https://service.example/querydata.asmx" // 指定WebService的地址

        // finish insert web service parameter
        private val insertmethod = "InsertChatUserData"
        /**
         * Each SOAP action is the namespace followed by "/" and the method name, here
         * InsertChatUserData.
         */
        private val insertsoapAction = "https://service.example/querydata/InsertChatUserData"

        // finish upload file web service parameter
        private val uploadmethod = "UploadCourierImageFile"
        private val uploadsoapAction = "https://service.example/querydata/UploadCourierImageFile"
    }
}
